/*
 * Runs signed in as user 1001 from the profile tab. The tests page through messages and open the
 * post a message points to, visit a comment author's space with its threads and replies, open the
 * user's own lists, and refresh favorites after the stub gains a row.
 */
package com.cymedor.profile

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.cymedor.MainActivity
import com.cymedor.StubRule
import com.cymedor.waitForText
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignedInTest {
    @get:Rule(order = 0)
    val stub = StubRule("1001")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun open(entry: String, row: String) {
        rule.onNodeWithText(entry).performClick()
        rule.waitForText(row)
    }

    /**
     * Back goes through the dispatcher, and waitForIdle lets the previous screen settle.
     */
    private fun back() {
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
    }

    @Test
    fun messagesPageOnAndOpenPost() {
        rule.onNodeWithContentDescription("我的").performClick()
        open("消息", "防守还是有问题（23楼）")
        // Scrolling to index 10 has to bring in rows beyond the first ones, including the floor-10
        // message.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(10)
        rule.waitForText("替补表现也不错（10楼）")
        rule.onNodeWithText("替补表现也不错（10楼）").performClick()
        rule.waitForText("全场比赛詹姆斯40分")
    }

    @Test
    fun commentAuthorSpaceShowsThreadsAndReplies() {
        rule.onNodeWithContentDescription("我的").performClick()
        open("消息", "说得对（21楼）")
        rule.onNodeWithText("说得对（21楼）").performClick()
        rule.waitForText("全场比赛詹姆斯40分")
        rule.onAllNodesWithText("勇士球迷")[0].performClick()
        rule.waitForText("库里三分雨！勇士主场大胜")
        rule.onNodeWithText("回帖").performClick()
        rule.waitForText("回复：别急")
    }

    @Test
    fun myListsShowOwnRowsAndOpenPosts() {
        rule.onNodeWithContentDescription("我的").performClick()
        open("我的发帖", "湖人年轻球员的成长")
        rule.onNodeWithText("湖人年轻球员的成长").performClick()
        rule.waitForText("里夫斯进步明显")
        // Two backs: first out of the post, then out of the list.
        back()
        back()
        open("我的推荐", "曼联逆转取胜，红魔终于回来了")
        back()
        open("我的回帖", "回复：+1")
        back()
        open("收藏", "库里三分雨！勇士主场大胜")
        // A favorite added elsewhere shows after pulling down.
        stub.stub.array("favorites").put(JSONObject().put("uid", "1001").put("tid", "5011").put("time", "2026-12-16 09:00"))
        // Pulling down reloads the list from the server.
        rule.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        rule.waitForText("皇马欧冠前瞻")
    }
}
