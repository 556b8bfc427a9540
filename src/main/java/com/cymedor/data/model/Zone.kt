package com.cymedor.data.model

/** A board ("专区"). */
data class Zone(
    val topicId: Int,
    val topicName: String,
    val topicLogo: String,
    val slug: String,
)
