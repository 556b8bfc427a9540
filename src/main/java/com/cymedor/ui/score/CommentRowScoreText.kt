/*
 * Renders the score a comment gave as a small red tag with tight padding.
 */
package com.cymedor.ui.score

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.ScoreComment
import com.cymedor.ui.theme.hupuRed

/**
 * 评论行里的评分文案：`打了 N 分`。
 */
internal class CommentRowScoreText(private val comment: ScoreComment) {
    @Composable
    operator fun invoke() {
        // The score is interpolated as is, so a score of 8 reads 打了 8 分; no rounding or range
        // check happens here.
        Text(
            "打了 ${comment.score} 分",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = hupuRed,
            fontSize = 10.sp,
        )
    }
}
