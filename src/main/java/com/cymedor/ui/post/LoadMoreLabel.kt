/*
 * Shows the load-more text with the number of sorted comments not yet displayed; for example, 50
 * sorted with 20 displayed gives 30.
 */
package com.cymedor.ui.post

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
@Composable
internal fun RowScope.LoadMoreLabel(s: PostDetailUiState.Success) {
    Text("加载更多（还有 ${s.sortedComments.size - s.sortedDisplayCount} 条）")
}
