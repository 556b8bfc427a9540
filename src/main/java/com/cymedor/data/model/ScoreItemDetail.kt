package com.cymedor.data.model

/** Header of a rated item: its average score, how many rated it, and the signed-in user's rating (0 when none). */
data class ScoreItemDetail(
    val name: String,
    val label: String,
    val score: Double,
    val ratingCount: Int,
    val myScore: Int,
)
