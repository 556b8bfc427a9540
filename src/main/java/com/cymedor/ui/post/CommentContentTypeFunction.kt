/*
 * Gives every comment a null content type, but indexes items first, so an out-of-range index still
 * throws.
 */
package com.cymedor.ui.post

import com.cymedor.data.model.Comment

internal class CommentContentTypeFunction(
    private val items: List<Comment>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = items[i].let { null }
}
