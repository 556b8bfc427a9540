package com.cymedor.ui.post

import com.cymedor.data.model.Comment
import com.cymedor.data.model.PostDetail
import com.cymedor.ui.profile.ImageItem

/** Sorted comment lists show this many more at a time. */
const val SORTED_PAGE_SIZE = 20

sealed interface PostDetailUiState {
    data object Loading : PostDetailUiState

    data class Error(val message: String) : PostDetailUiState

    data class Success(
        val post: PostDetail,
        val loadingMore: Boolean = false,
        val sortMode: CommentSort = CommentSort.DEFAULT,
        val isLoadingSort: Boolean = false,
        // Every comment in REVERSED or BY_LIKES order; empty under DEFAULT.
        val sortedComments: List<Comment> = emptyList(),
        val sortedDisplayCount: Int = SORTED_PAGE_SIZE,
        val likedPids: Set<String> = post.likedPids,
        // Open sub-reply sheets, innermost last: parent pid and its replies.
        val replyStack: List<Pair<String, List<Comment>>> = emptyList(),
        val isLoadingSubReplies: Boolean = false,
        val showReplySheet: Boolean = false,
        // The comment being replied to; null replies to the post.
        val replyingTo: Comment? = null,
        val replyContent: String = "",
        val replyImages: List<ImageItem> = emptyList(),
        val isSubmittingReply: Boolean = false,
        val replyError: String? = null,
        val replySuccess: Boolean = false,
        // Whether the post's zone is in the followed-zones database.
        val isFollowed: Boolean = false,
    ) : PostDetailUiState {
        val isRecommended: Boolean get() = post.isRecommended
        val isCollected: Boolean get() = post.isCollected
    }
}
