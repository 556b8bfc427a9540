/*
 * Renders the top bar with its back button always shown, titled from the loaded item name in UI
 * state.
 */
package com.cymedor.ui.score

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.cymedor.ui.components.HupuTopBar

/**
 * 顶栏：标题为项目名，详情未加载时显示"评分"。
 */
internal class ScoreItemTopBar(
    private val onBack: () -> Unit,
    private val state: State<ScoreItemUiState>,
) {
    @Composable
    operator fun invoke() {
        // Reading state.value here updates the title once detail loads.
        HupuTopBar(
            title = state.value.detail?.name ?: "评分",
            onBack = onBack,
            showBack = true,
        )
    }
}
