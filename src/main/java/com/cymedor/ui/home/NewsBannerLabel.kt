/*
 * Draws a Post's label as small white text, padded 6dp horizontally and 2dp vertically.
 */
package com.cymedor.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.Post

/** 新闻横幅标签文字的 invoke 实现。 */
internal class NewsBannerLabel(private val post: Post) {
    @Composable
    operator fun invoke() {
        // The color is fixed to white whatever the theme, so contrast depends on the surface the
        // caller places this label on.
        Text(
            text = post.label,
            color = Color.White,
            fontSize = 10.sp,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
    }
}
