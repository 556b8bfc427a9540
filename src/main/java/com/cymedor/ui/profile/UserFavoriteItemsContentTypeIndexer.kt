/*
 * Turns a per-item content-type function into a per-index one by reading the favorite thread list.
 */
package com.cymedor.ui.profile

import com.cymedor.data.model.UserThread

internal fun UserFavoriteItemsContentTypeIndexer(
    contentType: (item: Any?) -> Any?,
    items: List<UserThread>,
) = object : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
