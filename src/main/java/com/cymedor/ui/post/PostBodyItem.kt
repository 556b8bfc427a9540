/*
 * Builds the post body card from the captured success state, passing the post and its recommended,
 * collected and followed flags.
 */
package com.cymedor.ui.post

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// ════════════════════════════════════════════════════════════════════════
// 帖子正文卡片（Success 才有）
// ════════════════════════════════════════════════════════════════════════

@Suppress("ktlint:standard:function-naming")
internal class PostBodyItem(private val s: PostDetailUiState.Success, private val vm: PostDetailViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reload, follow and reply all depend on one check: if the post's fid is empty, each of
        // these callbacks is passed as null instead of a view model method.
        PostBodyCard(
            post = s.post,
            isRecommended = s.isRecommended,
            isCollected = s.isCollected,
            isFollowed = s.isFollowed,
            onReload = if (s.post.fid.isNotEmpty()) vm::loadFirstPage else null,
            onFollow = if (s.post.fid.isNotEmpty()) vm::followForum else null,
            onReply = if (s.post.fid.isNotEmpty()) vm::startReplyToPost else null,
        )
    }
}
