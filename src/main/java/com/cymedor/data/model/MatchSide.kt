package com.cymedor.data.model

/** 比分卡上的一侧队伍信息。 */
data class MatchSide(
    val name: String,
    val logo: String,
    val score: String,
    val seriesScore: String,
)
