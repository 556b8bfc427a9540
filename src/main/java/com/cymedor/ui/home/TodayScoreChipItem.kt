package com.cymedor.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cymedor.data.model.HomeMatch

/** 今日比分条 LazyRow 的 items 内容：渲染单个 ScoreChip 的 invoke。 */
internal class TodayScoreChipItem(private val matches: List<HomeMatch>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into matches, or this throws.
        ScoreChip(matches[i])
    }
}
