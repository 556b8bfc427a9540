/*
 * Renders the comment-list header inside a lazy list item: 8.dp of blank height, then a full-width
 * surface inset 14.dp on each side that holds the title, count and sort controls. The state
 * snapshot and view model are captured when the object is built, and sort clicks go to that view
 * model.
 */
package com.cymedor.ui.post

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymedor.ui.theme.cardBg

/** 评论列表标题卡片（"全部评论 N" + 排序切换，包裹在 Surface 内） */
@Suppress("ktlint:standard:function-naming")
internal class CommentHeaderCard(private val s: PostDetailUiState.Success, private val vm: PostDetailViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Spacer(Modifier.height(8.dp))
        // Only the top corners are rounded, so the card's bottom edge stays square.
        Surface(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp),
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            color = cardBg,
            shadowElevation = 4.dp,
        ) {
            CommentHeaderRow(s, vm)
        }
    }
}
