/*
 * Gives every post index a null content type, so all rows share one type.
 */
package com.cymedor.ui.zone

import com.cymedor.data.model.Post

private class ZoneDetailItemType(private val items: List<Post>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
