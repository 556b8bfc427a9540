package com.cymedor.data.model

/** A zone's header on its page; bgColor is "#RRGGBB". */
data class ZoneDetail(
    val topicId: Int,
    val topicName: String,
    val bgColor: String?,
)
