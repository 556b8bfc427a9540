/*
 * Function object that toggles the like on the given comment through the view model.
 */
package com.cymedor.ui.post

import com.cymedor.data.model.Comment

@Suppress("ktlint:standard:function-naming")
private class ToggleLikeAction(private val vm: PostDetailViewModel, private val comment: Comment) : () -> Unit {
    override fun invoke() {
        vm.toggleLike(comment)
    }
}
