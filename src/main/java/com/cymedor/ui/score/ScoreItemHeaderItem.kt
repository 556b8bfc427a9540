/*
 * Puts the item header into the lazy list and turns its rate tap into setting the shared
 * showRating flag.
 */
package com.cymedor.ui.score

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.cymedor.data.model.ScoreItemDetail

/**
 * LazyColumn 的头部项；点评分时打开评分弹窗。
 */
internal class ScoreItemHeaderItem(
    private val detail: ScoreItemDetail,
    private val showRating: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // This only ever sets the flag to true; nothing here resets it.
        ItemHeader(item = detail, onRate = { showRating.value = true })
    }
}
