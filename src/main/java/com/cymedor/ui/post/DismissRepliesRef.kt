package com.cymedor.ui.post

/** Function object that calls [PostDetailViewModel.dismissReplies] on the given view model. */
internal class DismissRepliesRef(private val receiver: PostDetailViewModel) : () -> Unit {
    /**
     * Calls dismissReplies on the view model given at construction, every time.
     */
    override fun invoke() = receiver.dismissReplies()
}
