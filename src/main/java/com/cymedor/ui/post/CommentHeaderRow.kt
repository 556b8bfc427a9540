/*
 * Lays out one header row: a bold title, the post's reply count, and at the far right either a
 * small progress spinner or three sort chips. Each chip is shown as selected when the state's
 * sortMode equals its own mode, and clicking a chip calls setSort on the view model with that
 * mode.
 */
package com.cymedor.ui.post

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textTertiary

@Suppress("ktlint:standard:multiline-lambda-closing-brace-placement")
@Composable
internal fun CommentHeaderRow(s: PostDetailUiState.Success, vm: PostDetailViewModel) {
    Row(
        modifier =
            Modifier
                .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "全部评论",
            fontSize = 15.sp,
            color = textPrimary,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = "${s.post.replies}",
            fontSize = 14.sp,
            color = textTertiary,
        )
        // A weight of 1f takes all leftover width, which pushes the spinner or the chips to the
        // row's end.
        Spacer(Modifier.weight(1f))
        // While isLoadingSort is true the spinner replaces the chips, so no other sort can be
        // picked from this row until loading clears.
        if (s.isLoadingSort) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = hupuRed,
                strokeWidth = 2.dp,
            )
            // Keeps 8.dp of space after the spinner at the right edge.
            Spacer(Modifier.width(8.dp))
        } else {
            SortChip("正序", s.sortMode == CommentSort.DEFAULT) {
                vm.setSort(CommentSort.DEFAULT)
            }
            SortChip("倒序", s.sortMode == CommentSort.REVERSED) {
                vm.setSort(CommentSort.REVERSED)
            }
            SortChip("最热", s.sortMode == CommentSort.BY_LIKES) {
                vm.setSort(CommentSort.BY_LIKES)
            }
        }
    }
}
