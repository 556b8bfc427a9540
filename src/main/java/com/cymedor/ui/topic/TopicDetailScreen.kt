/*
 * Shows one topic as a header with its banner, name and post and follower counts, followed by the
 * paged post list. The screen asks TopicDetailViewModel to load whenever tagId changes, and draws
 * everything from the view model's state.
 */
package com.cymedor.ui.topic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.cymedor.ui.components.HupuTopBar
import com.cymedor.ui.home.PostList
import com.cymedor.ui.theme.*
import org.koin.androidx.compose.koinViewModel

@Composable
fun TopicDetailScreen(
    tagId: Long,
    tagName: String,
    onPostClick: (String) -> Unit,
    onBack: () -> Unit,
    vm: TopicDetailViewModel = koinViewModel(),
) {
    // The effect runs again only when tagId changes, and load also ignores an id it already has,
    // so recomposition does not fetch again.
    LaunchedEffect(tagId) { vm.load(tagId) }
    val state by vm.state.collectAsState()
    val page = state.page

    Column(Modifier.fillMaxSize().background(appBg)) {
        HupuTopBar(title = tagName, onBack = onBack)
        // The header appears only once the first page has arrived.
        page?.info?.let { info ->
            Column(Modifier.padding(14.dp, 6.dp)) {
                if (info.banner.isNotEmpty()) AsyncImage(info.banner, null)
                Text(info.name, color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text("${info.threadNum} 帖子 · ${info.followNum} 关注", color = textTertiary, fontSize = 12.sp)
            }
        }
        // emptyText stays null until a page exists. onLoadMore is null when there is no next page,
        // so the list has nothing to call at its end. onRetry is loadMore, which fetches page 1 if
        // nothing has loaded yet.
        PostList(
            posts = page?.posts.orEmpty(),
            isLoading = state.isLoading,
            error = state.error,
            emptyText = page?.let { "暂无帖子" },
            onPostClick = onPostClick,
            onLoadMore = vm::loadMore.takeIf { page?.nextPage != null },
            onRetry = vm::loadMore,
                )
    }
}
