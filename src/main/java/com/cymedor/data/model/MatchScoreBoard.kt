/*
 * Groups a title and rater text with the list of scored items they label.
 */
package com.cymedor.data.model

data class MatchScoreBoard(
    val title: String,
    val raterText: String,
    val items: List<ScoredItem>,
)
