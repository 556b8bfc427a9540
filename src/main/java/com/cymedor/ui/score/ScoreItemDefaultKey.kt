/*
 * Key function that returns null for every comment, whatever it contains.
 */
package com.cymedor.ui.score

import com.cymedor.data.model.ScoreComment

object ScoreItemDefaultKey : (ScoreComment) -> Any? {
    override fun invoke(item: ScoreComment): Any? = null
}
