package com.cymedor.data.model

/** A rated item on a match's score board; bizType and bizNo open its own page. */
data class ScoredItem(
    val bizType: String,
    val bizNo: String,
    val name: String,
    val score: Double,
)
