package com.cymedor.zone

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.cymedor.MainActivity
import com.cymedor.StubRule
import com.cymedor.data.ForumRepository
import com.cymedor.shared.db.HupuDatabase
import com.cymedor.ui.zone.ZoneDetailViewModel
import com.cymedor.waitForText
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ZoneTest {
    @get:Rule(order = 0)
    val stub = StubRule("1001")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    // Lakers posts newer than the seed's and never recommended: last under 最热, first under 最新.
    private fun addPosts(n: Int) = repeat(n) {
        // tid 6000+i, title 新帖i and created 2000+i keep each added post distinct, and the empty
        // tags array keeps them out of every topic.
        stub.stub.array("posts").put(JSONObject().put("tid", "${6000 + it}").put("title", "新帖$it").put("uid", "1004")
            .put("slug", "lakers").put("tags", JSONArray()).put("created", 2000 + it).put("recommend", 0))
    }

    private fun openLakers() {
        rule.onNodeWithContentDescription("专区").performClick()
        rule.waitForText("篮球")
        // [0] because 湖人专区 can be listed more than once.
        rule.onAllNodesWithText("湖人专区")[0].performClick()
        rule.waitForText("詹姆斯")
    }

    private fun above(a: String, b: String) = runCatching {
        // Matching is by substring. onNodeWithText throws while a label is missing or shown twice,
        // and runCatching turns that into false, so waitUntil keeps polling.
        rule.onNodeWithText(a, true).getBoundsInRoot().top < rule.onNodeWithText(b, true).getBoundsInRoot().top
    }.getOrDefault(false)

    // A view model made here runs on the main looper, which waitUntil alone does not drain.
    private fun await(done: () -> Boolean) = rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(); done() }

    @Test
    fun followZoneThenUnfollow() {
        rule.onNodeWithContentDescription("专区").performClick()
        rule.waitForText("篮球")
        rule.onAllNodesWithContentDescription("关注")[0].performClick()
        rule.waitForText("我的关注")
        val db = GlobalContext.get().get<HupuDatabase>()
        // The follow is stored locally, and the table holds exactly zone 127, so the first 关注
        // belonged to it.
        assertEquals(listOf(127L), db.followedZonesQueries.selectAllIds().executeAsList())
        rule.onNodeWithText("已关注").performClick()
        // The 我的关注 section goes away once no zone is followed.
        rule.waitUntil { rule.onAllNodesWithText("我的关注").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for all four posts
    fun zoneSwitchesToNewest() {
        addPosts(1)
        openLakers()
        // Before any tap, the seed post sits above the added one.
        rule.waitUntil { above("詹姆斯", "新帖0") }
        // The seed's video and vote posts each carry their own tag, and no other post does.
        rule.onNode(hasText("视频") and hasText("湖人年轻球员的成长")).assertExists()
        rule.onNode(hasText("投票") and hasText("湖人交易流言汇总")).assertExists()
        rule.onAllNodesWithText("视频").assertCountEquals(1)
        rule.onAllNodesWithText("投票").assertCountEquals(1)
        // Tapping the chip that reads 最热 is what brings the newest-first order here, as in
        // newPostListedUnderNewest, so 新帖0 rises above 詹姆斯.
        rule.onNodeWithText("最热").performClick()
        rule.waitUntil { above("新帖0", "詹姆斯") }
    }

    @Test
    fun newPostListedUnderNewest() {
        openLakers()
        rule.onNodeWithText("发布").performClick()
        rule.waitForText("发帖 · 湖人专区")
        // Only the second field, the body, is filled, so the title check fires.
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("正文")
        rule.onNodeWithText("发布").performClick()
        // An empty title is refused, and the error clears itself after 3 s.
        rule.waitForText("请输入标题")
        rule.waitUntil(5_000) { rule.onAllNodesWithText("请输入标题").fetchSemanticsNodes().isEmpty() }
        // The first field is the title.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("我的新帖")
        rule.onNodeWithText("发布").performClick()
        // Publishing returns to the zone page, where the sort chip shows again.
        rule.waitForText("最热")
        rule.onNodeWithText("最热").performClick()
        rule.waitUntil { above("我的新帖", "詹姆斯") }
    }

    @Test
    fun zoneNameWithSpaceSlashAndPercentOpens() {
        // Space, slash and percent each need escaping when a name travels in a path or query. The
        // zone must still open and show the name unchanged.
        val name = "湖人 专区/50%"
        // Renames the first seeded zone for every later answer.
        stub.stub.array("zones").getJSONObject(0).put("topicName", name)
        rule.onNodeWithContentDescription("专区").performClick()
        rule.waitForText("篮球")
        rule.onAllNodesWithText(name)[0].performClick()
        rule.waitForText("最热")
        rule.onNodeWithText(name).assertExists()
        rule.onNodeWithText("发布").performClick()
        rule.waitForText("发帖 · $name")
        // Two backs leave the editor and then the zone, returning to the zones list.
        repeat(2) { rule.activity.onBackPressedDispatcher.onBackPressed(); rule.waitForIdle() }
        rule.onAllNodesWithContentDescription("关注")[0].performClick()
        rule.waitForText("我的关注")
        // The same zone, opened from 我的's followed zones.
        rule.onNodeWithContentDescription("我的").performClick()
        rule.waitForText(name)
        rule.onNodeWithText(name).performClick()
        rule.waitForText("最热")
        rule.onNodeWithText(name).assertExists()
    }

    @Test
    fun failedLoadsRetry() {
        // Nothing is expected to answer on port 1 of the loopback address, so loads fail. Because
        // the property is switched mid-test, the test relies on ForumRepository reading it for
        // each request.
        System.setProperty(ForumRepository.KEY_BASE_URL, "http://127.0.0.1:1")
        rule.onNodeWithContentDescription("专区").performClick()
        rule.waitForText("重试")
        // Restoring the stub's URL before 重试 lets the retry succeed; the same pattern repeats for
        // the zone page.
        System.setProperty(ForumRepository.KEY_BASE_URL, stub.stub.baseUrl)
        rule.onNodeWithText("重试").performClick()
        rule.waitForText("篮球")
        System.setProperty(ForumRepository.KEY_BASE_URL, "http://127.0.0.1:1")
        rule.onAllNodesWithText("湖人专区")[0].performClick()
        rule.waitForText("重试")
        System.setProperty(ForumRepository.KEY_BASE_URL, stub.stub.baseUrl)
        rule.onNodeWithText("重试").performClick()
        rule.waitForText("詹姆斯")
    }

    @Test
    fun cursorPagingEnds() {
        addPosts(12)
        // Built on the stub's repository, outside any screen.
        val vm = ZoneDetailViewModel(stub.repository)
        vm.init(127)
        await { !vm.state.value.isLoading }
        // The 12 added posts make 15 in all (so the seed has 3 Lakers posts): a first page of 10,
        // then the last 5, after which nextCursor is null.
        assertEquals(10, vm.state.value.posts.size)
        vm.loadMore()
        await { !vm.state.value.isLoadingMore }
        assertEquals(15, vm.state.value.posts.size)
        assertNull(vm.state.value.nextCursor)
        // With no cursor left, loadMore must return without starting a load, so isLoadingMore is
        // false at once and no wait is needed.
        vm.loadMore()
        assertEquals(false, vm.state.value.isLoadingMore)
    }
}
