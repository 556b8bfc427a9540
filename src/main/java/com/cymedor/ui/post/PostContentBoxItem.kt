/*
 * Draws a centered, full-width outlined button as a footer below the comments. Every press calls
 * the view model's retryLoad, whatever the label says. The label is read from the Success state's
 * loadingMore and hasNextPage flags.
 */
package com.cymedor.ui.post

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymedor.ui.theme.hupuRed

internal class PostContentBoxItem(
    private val vm: PostDetailViewModel,
    private val s: PostDetailUiState.Success,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
            OutlinedButton(
                onClick = vm::retryLoad,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = hupuRed),
            ) {
                // loadingMore takes precedence, so the loading text shows even when hasNextPage is
                // false. Otherwise hasNextPage picks between the load-more prompt and the
                // no-more-comments text.
                Text(if (s.loadingMore) "加载中…" else 
                    if (s.post.hasNextPage) "点击加载更多" else "没有更多评论了")
            }
        }
    }
}
