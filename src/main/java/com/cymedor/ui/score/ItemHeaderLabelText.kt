/*
 * Shows the item detail's label as a small red caption, with the same padding, colour and size as
 * the comment score tag.
 */
package com.cymedor.ui.score

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.ScoreItemDetail
import com.cymedor.ui.theme.hupuRed

/**
 * 项目详情头部的标签小文案。
 */
internal class ItemHeaderLabelText(private val detail: ScoreItemDetail) {
    @Composable
    operator fun invoke() {
        // The detail is fixed at construction, so showing a different label needs a new instance.
        Text(
            detail.label,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = hupuRed,
            fontSize = 10.sp,
        )
    }
}
