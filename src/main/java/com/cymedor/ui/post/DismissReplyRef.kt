package com.cymedor.ui.post

/** Function object that calls [PostDetailViewModel.dismissReply] on the given view model. */
internal class DismissReplyRef(private val receiver: PostDetailViewModel) : () -> Unit {
    /**
     * Calls dismissReply on the view model given at construction, every time.
     */
    override fun invoke() = receiver.dismissReply()
}
