/*
 * Function object that asks the view model to show the replies for this comment's pid.
 */
package com.cymedor.ui.post

import com.cymedor.data.model.Comment

@Suppress("ktlint:standard:function-naming")
internal class ShowRepliesAction(private val vm: PostDetailViewModel, private val comment: Comment) : () -> Unit {
    override fun invoke() {
        vm.showReplies(comment.pid)
    }
}
