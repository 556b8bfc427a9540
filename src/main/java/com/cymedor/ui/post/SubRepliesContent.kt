package com.cymedor.ui.post

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.cymedor.data.model.Comment

/** Content of the sub-replies bottom sheet in PostDetailScreen. Wires SubRepliesSheet to the view model;
 *  liking is only offered when the post has a fid. */
internal class SubRepliesContent(
    private val subReplies: List<Comment>,
    private val parent: Comment?,
    private val success: PostDetailUiState.Success,
    private val vm: PostDetailViewModel,
    private val onOpenUser: (String) -> Unit
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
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
            )
    }
}
