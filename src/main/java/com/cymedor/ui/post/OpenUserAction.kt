/*
 * Function object that passes the comment author's puid to the onOpenUser callback.
 */
package com.cymedor.ui.post

import com.cymedor.data.model.Comment

@Suppress("ktlint:standard:function-naming")
internal class OpenUserAction(private val onOpenUser: (String) -> Unit, private val comment: Comment) : () -> Unit {
    override fun invoke() {
        onOpenUser(comment.authorPuid)
    }
}
