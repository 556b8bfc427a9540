package com.cymedor.ui.post

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.cymedor.data.model.Comment

/** Content of the sub-replies bottom sheet in PostDetailScreen. Wires SubRepliesSheet to the view model;
 *  liking is only offered when the post has a fid. */
internal class SubRepliesContent(
    private val subReplies: List<Comment>,
    private val parent: Comment?,
    private val success: PostDetailUiState.Success,
    private val vm: PostDetailViewModel,
    private val onOpenUser: (String) -> Unit
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        // Skips the body only when bit 0 of changed is clear, bit 4 is set and the composer can
        // skip.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Starts a trace section that is closed by the traceEventEnd call below.
                traceEventStart(
                    -341614084,
                    changed,
                    -1,
                    "com.cymedor.ui.post.PostDetailScreen.<anonymous>.<anonymous> (PostDetailScreen.kt:191)"
                )
            }
            // replyCount uses the parent's count when a parent exists, else the loaded list size,
            // e.g. three loaded gives 3. isReply holds when replyStack has two or more entries.
            SubRepliesSheet(
                subReplies = subReplies,
                replyCount = if (parent != null) parent.replyCount else subReplies.size,
                isLoading = success.isLoadingSubReplies,
                isReply = success.replyStack.size > 1,
                likedPids = success.likedPids,
                onLike = if (success.post.fid.isNotEmpty()) vm::toggleLike else null,
                onDismiss = vm::popReplies,
                onLoadMore = vm::showReplies,
                onReply = vm::startReply,
                onOpenUser = onOpenUser,
                composer = composer,
                changed = 0,
                changed1 = 0
            )
            // Closes the trace section opened above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
