/*
 * Tests the post screen signed in as user 1001. Some tests drive MainActivity, and others build
 * PostDetailViewModel directly from the rule's repository, Koin's database and a SavedStateHandle
 * holding the tid. A test view model's coroutines resume on the main looper, so await polls with
 * waitFor, which idles that looper, until a Success state passes its check. Results are checked
 * against the stub server's stored objects.
 */
package com.cymedor.post

import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.SavedStateHandle
import com.cymedor.MainActivity
import com.cymedor.StubRule
import com.cymedor.waitFor
import com.cymedor.waitForText
import com.cymedor.data.model.Comment
import com.cymedor.shared.db.HupuDatabase
import com.cymedor.ui.post.CommentSort
import com.cymedor.ui.post.PostDetailUiState.Success
import com.cymedor.ui.post.PostDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PostTest {
    @get:Rule(order = 0)
    val stub = StubRule(uid = "1001")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so the database is fetched from Koin at each use, after the activity rule has
     * started the graph.
     */
    private val db get() = GlobalContext.get().get<HupuDatabase>()

    private fun openPost() {
        rule.waitForText("詹姆斯今天砍下40分")
        rule.onAllNodesWithText("詹姆斯今天砍下40分", substring = true).onFirst().performClick()
        rule.waitForText("说得对（1楼）")
    }

    /**
     * Builds a view model outside Koin; the tid is read from the SavedStateHandle under "tid".
     */
    private fun vm(tid: String) = PostDetailViewModel(stub.repository, db, SavedStateHandle(mapOf("tid" to tid)))

    /** Waits for a Success that passes check and returns it. */
    private fun PostDetailViewModel.await(check: (Success) -> Boolean = { true }): Success {
        waitFor { (state.value as? Success)?.let(check) == true }
        return state.value as Success
    }

    /**
     * Only the first three pids, enough to show an order.
     */
    private fun pids(list: List<Comment>) = list.take(3).map { it.pid }

    @Test
    fun readsPostAndStackedReplies() {
        openPost()
        rule.waitForText("全场比赛詹姆斯40分") // the HTML body
        rule.onNodeWithText("3条回复").performClick()
        rule.waitForText("回复：确实")
        // The sheet's row, not the list's one under it.
        rule.onAllNodesWithText("1条回复").onLast().performClick()
        rule.waitForText("楼中楼再回复")
    }

    @Test
    fun repliesWithSignature() {
        // The signature is set on the repository before the post opens, so the reply picks it up.
        stub.repository.signature = "——来自测试"
        openPost()
        rule.onAllNodesWithText("回复").onFirst().performClick()
        rule.onNode(hasSetTextAction()).performTextInput("好球")
        rule.onNodeWithText("发送").performClick()
        rule.waitForText("回复成功")
        // The stored content is the typed text, then a newline, then the signature.
        assertEquals("好球\n——来自测试", stub.stub.objects("comments").last().getString("content"))
    }

    @Test
    fun pagingSortingAndOpeningAPage() {
        val vm = vm("5001")
        // The first page holds 20 comments; the second brings the total to 24 and leaves no next
        // page.
        assertEquals(20, vm.await().post.comments.size)
        vm.loadMoreComments()
        assertFalse(vm.await { it.post.comments.size == 24 }.post.hasNextPage)
        vm.setSort(CommentSort.REVERSED)
        var s = vm.await { it.sortMode == CommentSort.REVERSED }
        // Reversed order starts with the last floor.
        assertEquals(listOf("24", "23", "22"), pids(s.sortedComments))
        vm.loadMoreSorted()
        vm.setSort(CommentSort.BY_LIKES)
        s = vm.await { it.sortMode == CommentSort.BY_LIKES }
        // Ties keep floor order; the display count starts again at 20.
        assertEquals(listOf("12", "10", "23"), pids(s.sortedComments))
        assertEquals(20, s.sortedDisplayCount)
        // Comment 23 lies on the second page of 20, so going back to DEFAULT loads the page that
        // starts at 21.
        vm.openCommentPage(s.sortedComments[2])
        s = vm.await { it.sortMode == CommentSort.DEFAULT }
        assertEquals(listOf("21", "22", "23"), pids(s.post.comments))
    }

    @Test
    fun likeStaysAfterReloadAndFollowNeedsKnownZone() {
        val vm = vm("5001")
        // Likes the first comment, then waits until its pid is in likedPids.
        vm.toggleLike(vm.await().post.comments[0])
        vm.await { "1" in it.likedPids }
        vm.loadFirstPage()
        // After a fresh load the count of 1 comes from the server, which shows that the like was
        // stored there.
        assertEquals(1, vm.await().post.comments[0].likes)
        vm.followForum()
        // Following the forum of post 5001 writes zone 127 into the local table.
        assertEquals(listOf(127L), db.followedZonesQueries.selectAllIds().executeAsList())
        // Post 5012 carries an empty fid.
        assertEquals("", vm("5012").await().post.fid)
    }

    @Test
    fun followButtonShowsTheFollowedZones() {
        rule.onNodeWithContentDescription("专区").performClick()
        rule.waitForText("篮球")
        rule.onAllNodesWithContentDescription("关注")[0].performClick() // 湖人专区
        rule.waitForText("我的关注")
        rule.onNodeWithContentDescription("首页").performClick()
        openPost()
        rule.waitForText("已关注")
        // 勇士专区 is not followed: following it holds when the post is opened again.
        repeat(2) {
            rule.onNodeWithContentDescription("返回").performClick()
            rule.waitForText("库里三分雨")
            rule.onAllNodesWithText("库里三分雨", substring = true).onFirst().performClick()
            if (it == 0) {
                rule.waitForText("关注专区")
                rule.onNodeWithText("关注专区").performClick()
            }
            rule.waitForText("已关注")
        }
    }

    @Test
    fun replyRulesAndImages() {
        val vm = vm("5001")
        val before = stub.stub.objects("comments").size
        vm.replyToComment(vm.await().post.comments[0])
        vm.submitReply()
        // Submitting with no text sets replyError instead of sending anything.
        assertEquals("回复内容不能为空", vm.await().replyError)
        // The bytes 1, 2 and 3 encode to "AQID" in base64, as the later assertion expects.
        val file = File.createTempFile("img", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        vm.addReplyImage(Uri.fromFile(file))
        vm.updateReplyContent("有图")
        vm.submitReply()
        vm.await { it.replySuccess }
        val stored = stub.stub.objects("comments").last()
        assertEquals(before + 1, stub.stub.objects("comments").size)
        // The reply targets comment 0, whose pid is "1", and that pid is stored as parent.
        assertEquals("1", stored.getString("parent"))
        assertEquals("data:image/*;base64,AQID", stored.getJSONArray("images").getString(0))
        // Clearing the session makes the next submit fail with the sign-in message.
        stub.repository.saveSession(null, null)
        vm.updateReplyContent("没登录")
        vm.submitReply()
        assertEquals("请先登录", vm.await { it.replyError != null }.replyError)
    }
}
