package com.cymedor.data.local

import com.cymedor.shared.db.Followed_zones

/** A followed zone as the screens use it, over the followed_zones row. */
data class FollowedZoneEntity(
    val topicId: Int,
    val topicName: String,
    val topicLogo: String,
    val followedAt: Long,
)

fun Followed_zones.toEntity() = FollowedZoneEntity(topicId.toInt(), topicName, topicLogo, followedAt)
