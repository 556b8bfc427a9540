/*
 * Turns a per-item content-type function into a per-index one by reading the image list.
 */
package com.cymedor.ui.profile

internal fun NewPostItemsContentTypeIndexer(
    contentType: (item: Any?) -> Any?,
    items: List<ImageItem>
) =
    object : (Int) -> Any? {
        override fun invoke(index: Int): Any? =
            contentType(items[index])
    }
