/*
 * Renders one comment row. The comment is looked up by index in items. Under default sorting it
 * triggers the view model to load more comments near the end of the displayed list. It then builds
 * a CommentCard whose callbacks forward to the view model or onOpenUser.
 */
package com.cymedor.ui.post

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.cymedor.data.model.Comment

internal class CommentItemContent(
    private val items: List<Comment>,
    private val s: PostDetailUiState.Success,
    private val displayedComments: List<Comment>,
    private val vm: PostDetailViewModel,
    private val onOpenUser: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val c = items[i]
        // 默认排序下预取更多评论（使用实际渲染列表大小）
        if (s.sortMode == CommentSort.DEFAULT &&
            i == displayedComments.size - 3 &&
            s.post.hasMoreComments
        ) {
            val commentCount = s.post.comments.size
            // Keyed on the comment count, so the load runs once for each count and can run again
            // only after new comments change it.
            LaunchedEffect(commentCount) { vm.loadMoreComments() }
        }
        // Reply needs a non-empty fid. Open-comment needs desktopPage above 0, and open-author
        // also needs a non-empty authorPuid. Otherwise the callback passed is null.
        CommentCard(
            c, liked = c.pid in s.likedPids,
            onReply = if (s.post.fid.isNotEmpty()) { { vm.replyToComment(c) } } else null,
            onLike = { vm.toggleLike(c) },
            onOpenComment = if (c.desktopPage > 0) {{ vm.openCommentPage(c) }} else null,
            onOpenAuthor = if (c.authorPuid.isNotEmpty() && c.desktopPage > 0) {{ onOpenUser(c.authorPuid) }} else null,
            onShowReplies = ShowRepliesAction(vm, c),
        )
    }
}
