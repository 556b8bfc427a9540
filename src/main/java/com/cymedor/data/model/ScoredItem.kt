package com.cymedor.data.model

/** A row of a score board; bizType and bizNo open its page. */
data class ScoredItem(
    val bizType: String,
    val bizNo: String,
    val name: String,
    val score: Double,
)
