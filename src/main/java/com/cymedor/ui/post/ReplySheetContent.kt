package com.cymedor.ui.post

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Content of the reply bottom sheet in PostDetailScreen. Passes the reply state to ReplySheet
 *  and wires its text, image, submit and dismiss callbacks to the view model. */
internal class ReplySheetContent(
    private val successState: PostDetailUiState.Success,
    private val vm: PostDetailViewModel
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
            // All reply fields come from one Success snapshot, so the sheet never mixes states.
            ReplySheet(
                replyingTo = successState.replyingTo,
                content = successState.replyContent,
                images = successState.replyImages,
                isSubmitting = successState.isSubmittingReply,
                error = successState.replyError,
                success = successState.replySuccess,
                onContentChange = vm::updateReplyContent,
                onAddImage = vm::addReplyImage,
                onRemoveImage = vm::removeReplyImage,
                onSubmit = vm::submitReply,
                onDismiss = vm::dismissReply,
            )
    }
}
