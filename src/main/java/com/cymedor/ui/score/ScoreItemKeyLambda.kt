/*
 * Maps a list position to its comment's key; the position must be a valid index into items.
 */
package com.cymedor.ui.score

import com.cymedor.data.model.ScoreComment

class ScoreItemKeyLambda(
    private val key: (ScoreComment) -> Any,
    private val items: List<ScoreComment>,
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? {
        return key(items[position])
    }
}
