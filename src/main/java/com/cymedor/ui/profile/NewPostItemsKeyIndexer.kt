/*
 * Turns a per-item key function into a per-index one; keys must be non-null.
 */
package com.cymedor.ui.profile

internal fun NewPostItemsKeyIndexer(key: (item: Any?) -> Any, items: List<ImageItem>) =
    object : (Int) -> Any {
        override fun invoke(index: Int): Any = key(items[index])
    }
