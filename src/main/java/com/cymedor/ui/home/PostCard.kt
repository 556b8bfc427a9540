/*
 * Draws the list rows for posts and hot items and the lists built from them. PostCard and
 * HotItemCard both lay out their text inside the private ListCard surface. PostList places
 * PostCard rows in a LazyColumn and always ends it with one ListStatus row. Paging is driven from
 * inside the list: composing the last row asks the caller for more, and only a change in
 * posts.size allows the next request.
 */
package com.cymedor.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.HotItem
import com.cymedor.data.model.Post
import com.cymedor.ui.theme.*

@Composable
fun PostCard(post: Post, onClick: () -> Unit) {
    ListCard(onClick) {
        Text(post.title, color = textPrimary, fontSize = 15.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.height(8.dp))
        // trim only strips the outer ends, so an empty zoneName loses its leading gap, but an
        // empty middle field leaves a four-space gap.
        Text(
            "${post.zoneName}  ${post.username}  ${post.time}  💬 ${post.replies}  👍 ${post.recommendNum}".trim(),
            color = textTertiary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
fun HotItemCard(item: HotItem, onClick: () -> Unit) {
    ListCard(onClick) {
        Row {
            // weight(1f) gives the tag all spare width, which pushes the heat figure to the right
            // edge.
            Text("#${item.tagName}", Modifier.weight(1f), color = hupuRed, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text("🔥 ${item.heat}", color = hotColor, fontSize = 12.sp)
        }
        Spacer(Modifier.height(6.dp))
        Text(item.title, color = textPrimary, fontSize = 15.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
private fun ListCard(onClick: () -> Unit, content: @Composable () -> Unit) {
    // Padding comes before clickable, so the margin between cards takes no taps.
    Surface(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 5.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = cardBg,
        shadowElevation = 4.dp,
    ) {
        // The 14 dp here is inner spacing inside the card colour, separate from the outer margin
        // set on the Surface.
        Column(Modifier.padding(14.dp)) { content() }
    }
}

/** Topic and search lists; the last post asks [onLoadMore] once per page (keyed on the count). */
@Composable
fun PostList(
    posts: List<Post>,
    isLoading: Boolean,
    error: String?,
    emptyText: String?,
    onPostClick: (String) -> Unit,
    onLoadMore: (() -> Unit)?,
    onRetry: () -> Unit,
) {
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp)) {
        // Only the last row starts the effect, and only when onLoadMore is non-null. Because it is
        // keyed on the size, a list of 20 asks once and asks again only after it has grown, for
        // example to 40. A load that adds no rows leaves the key unchanged, so no new request
        // comes from here.
        items(posts.size) { index ->
            if (index == posts.lastIndex && onLoadMore != null) LaunchedEffect(posts.size) { onLoadMore() }
            // The tid is read from posts at tap time through the same index the row was built
            // with.
            PostCard(posts[index], onClick = { onPostClick(posts[index].tid) })
        }
        // emptyText is forwarded only while posts is empty, so the empty message never appears
        // under existing rows. A spinner or an error can still show below loaded posts.
        item { ListStatus(isLoading, error, emptyText.takeIf { posts.isEmpty() }, onRetry) }
    }
}

/** Under a list: loading, the error with 重试, or the empty text. */
@Composable
fun ListStatus(isLoading: Boolean, error: String?, emptyText: String?, onRetry: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(24.dp), Arrangement.spacedBy(12.dp), Alignment.CenterHorizontally) {
        // The first true branch wins: loading beats an error, and an error beats the empty text.
        // With none of them, only the 24 dp padding is left.
        when {
            isLoading -> CircularProgressIndicator(color = hupuRed)
            error != null -> {
                Text(error, color = hupuRed)
                PillButton("重试", onClick = onRetry)
            }
            emptyText != null -> Text(emptyText, color = textTertiary)
        }
    }
}
