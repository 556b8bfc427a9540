/*
 * Draws one sort option as a pill-shaped text label that turns red, bold and lightly tinted when
 * selected, and calls onClick when tapped.
 */
package com.cymedor.ui.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textSecondary

/** One of the comment sort switches (正序 / 倒序 / 最热). */
@Composable
internal fun SortChip(text: String, selected: Boolean, onClick: () -> Unit) {
    // RoundedCornerShape(50) is a 50 percent corner, which makes a full pill. clip comes before
    // background so the tint follows that shape, and clickable comes before padding so the padded
    // area also takes taps.
    Text(
        text,
        fontSize = 13.sp,
        color = if (selected) hupuRed else textSecondary,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(if (selected) hupuRed.copy(alpha = 0.1f) else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}
