package com.cymedor.score

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.cymedor.MainActivity
import com.cymedor.StubRule
import com.cymedor.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ScoreTest {
    @get:Rule(order = 0)
    val stub = StubRule(uid = "1001")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun tap(text: String) {
        rule.waitForText(text)
        rule.onNodeWithText(text).performClick()
    }

    private fun rate(button: String, stars: Int) {
        tap(button)
        rule.onNodeWithContentDescription("$stars 星").performClick()
        rule.onNodeWithText("确定").performClick()
    }

    private fun openItem() {
        rule.onNodeWithContentDescription("比分").performClick()
        tap("湖人")
        tap("勒布朗·詹姆斯")
        rule.waitForText("全场最佳")
    }

    // A small screen, so the anchor match lies below the first screenful.
    @Config(qualifiers = "w320dp-h470dp")
    @Test
    fun scheduleOpensAtAnchorMatch() {
        rule.onNodeWithContentDescription("比分").performClick()
        rule.waitForText("湖人")
        // The 湖人 match is on screen while the earlier day's date header is not composed at all, so
        // the list opened scrolled past it.
        rule.onNodeWithText("湖人").assertIsDisplayed()
        rule.onAllNodesWithText("2026-12-14").assertCountEquals(0)
        // Re-tapping the tab goes back to the first day.
        rule.onNodeWithContentDescription("比分").performClick()
        // 掘金 must be reachable after the re-tap; its page reports that no one has rated yet.
        tap("掘金")
        rule.waitForText("本场暂无评分")
    }

    @Test
    fun matchShowsBoardsAndOpensItem() {
        rule.onNodeWithContentDescription("比分").performClick()
        tap("湖人")
        rule.waitForText("湖人球员评分")
        rule.onNodeWithText("3人次参与评分").assertIsDisplayed()
        rule.onNodeWithText("4.5").assertIsDisplayed()
        tap("勒布朗·詹姆斯")
        rule.waitForText("全场最佳")
    }

    @Test
    fun itemRatesLightsAndPublishes() {
        openItem()
        rate("评分", 4)
        // Rating 4 shows the new average while the rater count stays at three.
        rule.waitForText("4.3")
        rule.onNodeWithText("3人评分").assertIsDisplayed()
        // A long press lights a comment.
        rule.onNodeWithText("MVP 没跑了").performTouchInput { longClick() }
        // 亮 4 is the lit count after the long press.
        rule.waitForText("亮 4")
        rule.onNode(hasSetTextAction()).performTextInput("好球")
        rule.onNodeWithText("发送").performClick()
        rule.waitForText("发布成功")
        // Tapping a comment answers it.
        tap("好球")
        rule.onNode(hasSetTextAction()).performTextInput("同意")
        rule.onNodeWithText("发送").performClick()
        rule.waitForText("回复 @湖蜜老张：同意")
        // Starting from the 8 comments that emptyDraftIsRefusedAndRatingIsReplaced sees, both the
        // new comment and the reply count: 8 + 2 = 10.
        rule.onNodeWithText("评论 10").assertIsDisplayed()
    }

    @Test
    fun emptyDraftIsRefusedAndRatingIsReplaced() {
        openItem()
        rule.onNodeWithText("发送").performClick()
        rule.waitForText("请输入评论内容")
        // An empty send shows the error and adds nothing, so the count stays at 8.
        rule.onNodeWithText("评论 8").assertIsDisplayed()
        rate("评分", 4)
        // After a first rating the button reads 我打了 4 分; rating through it again changes that
        // score.
        rate("我打了 4 分", 2)
        rule.waitForText("我打了 2 分")
        rule.onNodeWithText("3.7").assertIsDisplayed()
        // The count stays at 3, so the 4 was replaced, not added. Both averages fit three ratings
        // whose other two sum to 9: 13/3 shows as 4.3 and 11/3 as 3.7.
        rule.onNodeWithText("3人评分").assertIsDisplayed()
    }

    @Test
    fun commentPagingStopsAtLastPage() {
        openItem()
        // Rows: header, title, the first page of 6, then the loading row.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(8)
        rule.waitForText("老詹太稳了")
        // Exactly one 老詹太稳了 means no page was appended twice, and no spinner left means loading
        // stopped at the last page.
        rule.onAllNodesWithText("老詹太稳了").assertCountEquals(1)
        rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertCountEquals(0)
    }
}
