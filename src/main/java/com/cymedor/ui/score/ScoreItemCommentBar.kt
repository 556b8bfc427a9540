/*
 * Feeds the comment input bar from UI state and routes its edits, cancel and submit back to the
 * view model.
 */
package com.cymedor.ui.score

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * 底部评论输入栏。
 */
internal class ScoreItemCommentBar(
    private val vm: ScoreItemViewModel,
    private val state: State<ScoreItemUiState>,
) {
    @Composable
    operator fun invoke() {
        // Input is disabled while a submission runs, and cancel clears the reply target by passing
        // null to startReply.
        CommentInputBar(
            draft = state.value.draft,
            replyToName = state.value.replyTo?.userName,
            enabled = !state.value.submitting,
            onDraftChange = vm::updateDraft,
            onCancelReply = { vm.startReply(null) },
            onSubmit = vm::publish,
        )
    }
}
