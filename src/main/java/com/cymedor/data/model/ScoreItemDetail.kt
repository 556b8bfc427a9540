package com.cymedor.data.model

/** A rated item's header; myScore is 0 until the user rates it. */
data class ScoreItemDetail(
    val name: String,
    val label: String,
    val score: Double,
    val ratingCount: Int,
    val myScore: Int,
)
