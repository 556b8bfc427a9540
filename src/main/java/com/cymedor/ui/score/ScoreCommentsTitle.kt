/*
 * Renders the comment section heading as a lazy list item, taking the total count from the
 * screen's UI state.
 */
package com.cymedor.ui.score

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.ui.theme.textPrimary

/**
 * LazyColumn 的"评论"标题，有评论时带上总数。
 */
internal class ScoreCommentsTitle(private val state: State<ScoreItemUiState>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The count is appended only when positive, so 12 gives 评论 12 and 0 or a negative total
        // shows just 评论; reading state.value here recomposes the title when the total changes.
        Text(
            if (state.value.totalComments > 0) "评论 ${state.value.totalComments}" else "评论",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            color = textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
