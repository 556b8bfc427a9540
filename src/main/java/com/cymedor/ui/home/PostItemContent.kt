/*
 * Draws the post at a lazy-list index as a PostCard; clicking the card passes that post's tid to
 * the caller.
 */
package com.cymedor.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cymedor.data.model.Post

class PostItemContent(
    private val items: List<Post>,
    private val onPostClick: (String) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val post = items[index]
        PostCard(post = post, onClick = { onPostClick(post.tid) })
    }
}
