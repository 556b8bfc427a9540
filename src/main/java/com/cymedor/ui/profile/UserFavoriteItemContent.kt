/*
 * Renders one favorite thread card in a lazy list, giving it a click handler that passes the
 * thread's tid as a string.
 */
package com.cymedor.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.cymedor.data.model.UserThread

@Composable
internal fun LazyItemScope.UserFavoriteItemContent(
    index: Int,
    items: List<UserThread>,
    onPostClick: (String) -> Unit,
) {
    val thread = items[index]
    // Rebuilt only when the callback or the thread changes, so the card keeps the same lambda
    // across recompositions.
    val onClick = remember(onPostClick, thread) {
        { onPostClick(thread.tid.toString()) }
    }
    FavoriteThreadCard(thread = thread, onClick = onClick)
}
