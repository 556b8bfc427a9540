/*
 * Turns a per-item key function into a per-index one over the thread list; the key can't be null.
 */
package com.cymedor.ui.profile

import com.cymedor.data.model.UserThread

internal fun UserFavoriteItemsKeyIndexer(
    key: (item: Any?) -> Any,
    items: List<UserThread>,
) = object : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
