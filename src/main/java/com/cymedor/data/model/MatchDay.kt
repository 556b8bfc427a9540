package com.cymedor.data.model

/** A day of the schedule, matches in start order. */
data class MatchDay(
    val date: String,
    val matches: List<HomeMatch>,
)
