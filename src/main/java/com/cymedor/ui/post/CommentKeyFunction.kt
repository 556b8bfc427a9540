/*
 * Turns a key function of index and comment into one of index alone by reading items[i].
 */
package com.cymedor.ui.post

import com.cymedor.data.model.Comment

internal class CommentKeyFunction(
    private val key: (Int, Comment) -> Any,
    private val items: List<Comment>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
