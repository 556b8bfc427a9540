/*
 * Renders the comment at a given list index as a CommentRow, which handles taps and long presses.
 */
package com.cymedor.ui.score

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cymedor.data.model.ScoreComment

class ScoreItemCommentContent(
    private val items: List<ScoreComment>,
    private val vm: ScoreItemViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, or List.get throws. A tap goes to onCommentAction and
        // a long press goes to onCommentSecondaryAction, both for this comment.
        items[index].also { comment ->
            CommentRow(
                comment = comment,
                onTap = { vm.onCommentAction(comment) },
                onLongPress = { vm.onCommentSecondaryAction(comment) },
            )
        }
    }
}
