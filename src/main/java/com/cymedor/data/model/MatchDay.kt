package com.cymedor.data.model

/** One day of the schedule: its date and its matches in start order. */
data class MatchDay(
    val date: String,
    val matches: List<HomeMatch>,
)
