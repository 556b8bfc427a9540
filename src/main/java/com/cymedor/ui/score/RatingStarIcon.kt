/*
 * Draws one star slot of the rating picker, filled or outlined from the shared picked score, so
 * every slot reading that same state recolours when the score changes.
 */
package com.cymedor.ui.score

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymedor.ui.theme.hotColor
import com.cymedor.ui.theme.textTertiary

/**
 * 评分弹窗里每个星位的图标。
 * [picked] 是当前已选分数，[i] 不超过它时显示实心星。
 */
internal class RatingStarIcon(private val i: Int, private val picked: MutableState<Int>) {
    @Composable
    operator fun invoke() {
        // The comparison is inclusive: with picked at 3, slots 1 to 3 are filled and 4 onward are
        // outlined, while picked at 0 outlines every slot of 1 or more; reading picked.value here
        // makes a new score redraw this icon.
        val filled = i <= picked.value
        // The description carries the slot number for accessibility.
        Icon(
            if (filled) Icons.Filled.Star else Icons.Outlined.StarBorder,
            contentDescription = "$i 星",
            modifier = Modifier.size(32.dp),
            tint = if (filled) hotColor else textTertiary,
        )
    }
}
