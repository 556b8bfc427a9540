package com.cymedor.ui.post

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Content of the reply bottom sheet in PostDetailScreen. Passes the reply state to ReplySheet
 *  and wires its text, image, submit and dismiss callbacks to the view model. */
internal class ReplySheetContent(
    private val successState: PostDetailUiState.Success,
    private val vm: PostDetailViewModel
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // Recomposes unless bit 0 of changed is clear, bit 4 is set and the composer is skipping.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Starts a trace section that must stay paired with traceEventEnd below.
                traceEventStart(
                    1092872115,
                    changed,
                    -1,
                    "com.cymedor.ui.post.PostDetailScreen.<anonymous>.<anonymous> (PostDetailScreen.kt:213)"
                )
            }
            // All reply fields come from one Success snapshot, so the sheet never mixes states.
            // Both changed masks are 0, so no argument is marked as known unchanged.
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
                composer = composer,
                changed = 0,
                changed1 = 0
            )
            // Ends the trace section started before ReplySheet.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
