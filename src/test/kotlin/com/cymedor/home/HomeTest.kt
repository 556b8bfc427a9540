/*
 * Drives the home screen against the stub server on a phone-sized screen. The tests cover the
 * banner, the day's strip and the follow count, then the hot list leading to a paged topic and a
 * post and back, a topic error fixed by retry, a search that opens a match, and a blank keyword.
 * Several tests swap a route to fail and then call homeRoutes to restore the normal answers before
 * going on.
 */
package com.cymedor.home

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.cymedor.MainActivity
import com.cymedor.StubRule
import com.cymedor.shared.db.HupuDatabase
import com.cymedor.stubs.StubError
import com.cymedor.stubs.homeRoutes
import com.cymedor.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A phone-sized screen: the home header alone fills the default 470dp height.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeTest {
    /**
     * Order 0 starts the stub and sets its URL before the activity rule launches the app.
     */
    @get:Rule(order = 0)
    val stub = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    // The header's search icon has no description: it is the first button beside the title.
    private fun openSearch() = rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("虎扑")))[0].performClick()

    private fun click(text: String) = rule.onAllNodesWithText(text)[0].performClick()

    @Test
    fun homeShowsBannerStripTabsAndOpensPost() {
        rule.waitForText("热门") // the banner's label
        rule.waitForText("雄鹿") // today's strip
        rule.waitForText("关注 0")
        // A zone followed elsewhere counts once home shows again.
        GlobalContext.get().get<HupuDatabase>().followedZonesQueries.insert(124L, "勇士专区", "", 1L)
        // Opening search and going back makes home show again, and only then does the count pick
        // up the row inserted straight into the database.
        openSearch()
        rule.onNodeWithContentDescription("返回").performClick()
        rule.waitForText("关注 1")
        click("关注 1")
        rule.waitForText("勇士轮换阵容讨论")
        // Only zone 124's posts are listed, so a post from another zone must be absent.
        assertEquals(0, rule.onAllNodesWithText("湖人交易流言汇总").fetchSemanticsNodes().size)
        click("勇士轮换阵容讨论")
        rule.waitForText("替补席的深度够不够")
    }

    @Test
    fun hotItemOpensTopicPagedAndBack() {
        rule.waitForText("热榜")
        click("热榜")
        rule.waitForText("#湖人")
        click("#湖人")
        // "4 帖子" comes from the topic's threadNum in the header.
        rule.waitForText("4 帖子")
        rule.waitForText("湖人年轻球员的成长") // the second page
        click("湖人交易流言汇总")
        rule.waitForText("多方消息称湖人")
        // System back closes the post, and the top bar's back then leaves the topic, which brings
        // the hot list back.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithContentDescription("返回").performClick()
        rule.waitForText("#湖人")
    }

    @Test
    fun topicErrorShowsRetry() {
        // Every topic request now fails with 500, so the screen shows the stub's message.
        stub.stub.route("GET /api/topic") { throw StubError(500, "服务器开小差") }
        rule.waitForText("热榜")
        click("热榜")
        rule.waitForText("#英超")
        click("#英超")
        rule.waitForText("服务器开小差")
        // Normal routes are back before the retry tap, and retry fetches page 1 because no page
        // has loaded yet.
        stub.stub.homeRoutes()
        rule.onNodeWithText("重试").performClick()
        rule.waitForText("英超积分榜最新形势分析")
    }

    @Test
    fun searchListsMatchesAndOpensOne() {
        rule.waitForText("虎扑")
        openSearch()
        rule.onNode(hasSetTextAction()).performTextInput("阵容")
        rule.onNodeWithText("搜索").performClick()
        rule.waitForText("NBA常规赛本周最佳阵容")
        rule.waitForText("勇士轮换阵容讨论")
        click("NBA常规赛本周最佳阵容")
        rule.waitForText("你心中的本周最佳是谁")
    }

    @Test
    fun blankKeywordSendsNothingAndNoMatchSaysSo() {
        var searches = 0
        // The counter and the throw hold only until homeRoutes replaces them, so only the blank
        // attempt could have been counted.
        stub.stub.route("GET /api/search") { searches++; throw StubError(500, "不该搜索") }
        rule.waitForText("虎扑")
        openSearch()
        // A keyword made only of spaces.
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        rule.onNodeWithText("搜索").performClick()
        stub.stub.homeRoutes()
        rule.onNode(hasSetTextAction()).performTextReplacement("没有这个词")
        rule.onNodeWithText("搜索").performClick()
        rule.waitForText("没有找到相关帖子")
        // Zero means the blank keyword sent no request.
        assertEquals(0, searches)
    }
}
