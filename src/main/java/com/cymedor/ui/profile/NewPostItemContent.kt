/*
 * Renders one image thumbnail in a lazy list, picking the item by index and giving it a remembered
 * click handler.
 */
package com.cymedor.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.NewPostItemContent(
    index: Int,
    items: List<ImageItem>,
    vm: NewPostViewModel,
) {
    val item = items[index]
    // Keyed on both vm and item, so the handler is rebuilt only when either changes between
    // recompositions.
    val onClick = remember(vm, item) { newPostImageClick(vm, item) }
    ImageThumbnailItem(item, onClick)
}
