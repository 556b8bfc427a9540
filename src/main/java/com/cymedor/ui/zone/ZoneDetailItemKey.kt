/*
 * Adapts a two-argument key function into an index-only key lookup over a fixed post list.
 */
package com.cymedor.ui.zone

import com.cymedor.data.model.Post

private class ZoneDetailItemKey(
    private val key: (Int, Post) -> Any,
    private val items: List<Post>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
