/*
 * Turns a per-comment content-type function into a position-based one by looking up the comment at
 * each index.
 */
package com.cymedor.ui.score

import com.cymedor.data.model.ScoreComment

class ScoreItemContentTypeLambda(
    private val contentType: (ScoreComment) -> Any?,
    private val items: List<ScoreComment>,
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? {
        return contentType(items[position])
    }
}
