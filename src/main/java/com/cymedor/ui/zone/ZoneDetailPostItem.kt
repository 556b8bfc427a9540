/*
 * Composes one post card for a list index and asks the view model for the next page once the list
 * nears its end. The trigger index and cursor come from the shared UI state, while the card itself
 * comes from the passed list. Clicking the card forwards the post's tid.
 */
package com.cymedor.ui.zone

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State

import com.cymedor.data.model.Post

internal class ZoneDetailPostItem(
    private val items: List<Post>,
    private val vm: ZoneDetailViewModel,
    private val onPostClick: (String) -> Unit,
    private val state: State<ZoneDetailUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val post = items[index]
        // Request the next page once the third-to-last post (or the first, on a shorter page) is composed.
        if (index == maxOf(state.value.posts.size - 3, 0) && state.value.nextCursor != null) {
            // With 10 posts this fires at index 7, and with 2 posts the index is 0 because the
            // bound is clamped at zero.
            val cursor = state.value.nextCursor
            // Keying on the cursor means the effect relaunches only after a loaded page changes
            // the cursor.
            LaunchedEffect(cursor) { vm.loadMore() }
        }
        ZonePostCard(post = post, onClick = { onPostClick(post.tid) })
    }
}
