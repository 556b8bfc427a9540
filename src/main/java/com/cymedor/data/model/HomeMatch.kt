package com.cymedor.data.model

/** One match: today's strip on the home screen and each row of the schedule. */
data class HomeMatch(
    val matchId: String,
    val bizType: String,
    val bizNo: String,
    val status: String,
    val startTime: String,
    val home: MatchSide,
    val away: MatchSide,
)
