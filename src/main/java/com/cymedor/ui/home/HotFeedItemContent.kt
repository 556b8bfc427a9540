/*
 * Renders the hot-topic card at one lazy list position and gives HotItemCard a remembered handler
 * that reports the item's tagId and tagName to onTopicClick.
 */
package com.cymedor.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.cymedor.data.model.HotItem

/** LazyColumn 的 items lambda：渲染单条热点卡片的 invoke。 */
internal class HotFeedItemContent(
    private val items: List<HotItem>,
    private val onTopicClick: (Long, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, or the lookup throws.
        val item = items[index]
        // 点击回调按 onTopicClick 与 item 记忆，避免每次重组重新创建
        val onClick = remember(onTopicClick, item) { { onTopicClick(item.tagId, item.tagName) } }
        HotItemCard(item, onClick)
    }
}
