/*
 * Provides the profile area's list screens for the user's threads, replies, recommendations and
 * favorites, each a ProfilePage with a top bar over one shared UserList. UserList collects the
 * view model's state, draws each entry as a row, asks for the next page when the last row shows,
 * and ends with a status footer. The favorites screen also wraps its list in pull-to-refresh.
 */
package com.cymedor.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.UserThread
import com.cymedor.ui.components.HupuTopBar
import com.cymedor.ui.home.ListStatus
import com.cymedor.ui.theme.appBg
import com.cymedor.ui.theme.cardBg
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textSecondary
import com.cymedor.ui.theme.textTertiary
import org.koin.androidx.compose.koinViewModel

/**
 * These public wrappers let callers with a concrete view model type reach the private UserList,
 * without a top bar.
 */
@Composable
fun UserThreadListBody(viewModel: UserThreadListViewModel, onPostClick: (String) -> Unit, modifier: Modifier = Modifier) =
    UserList(viewModel, onPostClick, modifier)

@Composable
fun UserReplyListBody(viewModel: UserReplyListViewModel, onPostClick: (String) -> Unit, modifier: Modifier = Modifier) =
    UserList(viewModel, onPostClick, modifier)

/**
 * Modifier.weight(1f) makes the list fill the height left under the top bar.
 */
@Composable
fun UserThreadListScreen(onPostClick: (String) -> Unit, onBack: () -> Unit, vm: UserThreadListViewModel = koinViewModel()) =
    ProfilePage("我的发帖", onBack) { UserThreadListBody(vm, onPostClick, Modifier.weight(1f)) }

@Composable
fun UserReplyListScreen(onPostClick: (String) -> Unit, onBack: () -> Unit, vm: UserReplyListViewModel = koinViewModel()) =
    ProfilePage("我的回帖", onBack) { UserReplyListBody(vm, onPostClick, Modifier.weight(1f)) }

/**
 * Recommendations call UserList directly, with onTopicClick wired in as the row click.
 */
@Composable
fun UserRecommendListScreen(onTopicClick: (String) -> Unit, onBack: () -> Unit, vm: UserRecommendListViewModel = koinViewModel()) =
    ProfilePage("我的推荐", onBack) { UserList(vm, onTopicClick, Modifier.weight(1f)) }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserFavoriteListScreen(onPostClick: (String) -> Unit, onBack: () -> Unit, vm: UserFavoriteListViewModel = koinViewModel()) {
    val state by vm.state.collectAsState()
    ProfilePage("收藏", onBack) {
        // Pulling down reloads from the first page, e.g. after favoriting elsewhere.
        PullToRefreshBox(state.loading && state.page == 0, userFavoriteRefreshAction(vm), Modifier.weight(1f)) {
            UserList(vm, onPostClick)
        }
    }
}

/** A screen of the profile area: top bar over the content. */
@Composable
internal fun ProfilePage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // content runs inside this Column, so callers get ColumnScope and can size their children with
    // weight.
    Column(Modifier.fillMaxSize().background(appBg)) {
        HupuTopBar(title, onBack)
        content()
    }
}

/** The rows of a user list, paged on as the last one shows, with its state at the foot. */
@Composable
private fun UserList(vm: UserListViewModel, onPostClick: (String) -> Unit, modifier: Modifier = Modifier) {
    val state by vm.state.collectAsState()
    val items = state.items
    LazyColumn(modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 6.dp)) {
        // The favorite list's row pieces serve every user list; a user may reply twice in one thread, hence the pid.
        items(
            count = items.size,
            key = UserFavoriteItemsKeyIndexer({ (it as UserThread).let { t -> "${t.tid}/${t.pid}" } }, items),
            contentType = UserFavoriteItemsContentTypeIndexer(UserFavoriteItemsDefaultKey, items),
        ) { index ->
            if (index == items.lastIndex) LaunchedEffect(items.size) { vm.loadMore() }
            // The effect above is keyed on the list size, so it fires when the last row first
            // shows and again after a page grows the list. UserFavoriteItemContent draws the row
            // at index and receives onPostClick.
            UserFavoriteItemContent(index, items, onPostClick)
        }
        // The empty text is passed only when no rows have loaded, and ListStatus also gets
        // loadMore for retrying.
        item { ListStatus(state.loading, state.error, "暂无内容".takeIf { items.isEmpty() }, vm::loadMore) }
    }
}

/** One row of the user lists and messages: the user's words (replies) over the thread's title. */
@Composable
internal fun FavoriteThreadCard(thread: UserThread, onClick: () -> Unit) {
    // clickable is applied after the padding, so taps land only on the card and not on the gap
    // around it.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 5.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = cardBg,
        shadowElevation = 4.dp,
    ) {
        Column(Modifier.padding(14.dp)) {
            // With empty content, the title is the main line at 15 sp. Otherwise the content leads
            // in up to three lines and the title drops to 13 sp in the secondary colour.
            if (thread.content.isNotEmpty()) {
                Text(thread.content, color = textPrimary, fontSize = 15.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(6.dp))
            }
            Text(
                thread.title, color = if (thread.content.isEmpty()) textPrimary else textSecondary,
                fontSize = if (thread.content.isEmpty()) 15.sp else 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(8.dp))
            // Empty parts and a zero reply count are dropped before joining, e.g. zone "", user
            // "u", time "t" and 3 replies give "u · t · 💬 3".
            Text(
                listOf(thread.zoneName, thread.username, thread.time, if (thread.replies > 0) "💬 ${thread.replies}" else "").filter { it.isNotEmpty() }.joinToString(" · "),
                color = textTertiary, fontSize = 12.sp, maxLines = 1,
            )
        }
    }
}
