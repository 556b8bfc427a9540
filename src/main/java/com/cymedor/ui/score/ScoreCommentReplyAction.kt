/*
 * Binds one comment to the view model as a no-argument callback that starts a reply to it.
 */
package com.cymedor.ui.score

import com.cymedor.data.model.ScoreComment

/**
 * 回复某条评论的 action。
 */
internal class ScoreCommentReplyAction(
    private val vm: ScoreItemViewModel,
    private val comment: ScoreComment,
) : () -> Unit {
    override fun invoke() {
        vm.startReply(comment)
    }
}
