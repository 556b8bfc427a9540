package com.cymedor.data.model

/** A post as the lists show it (feed, zone, topic, search). */
data class Post(
    val tid: String,
    val title: String,
    val username: String = "",
    val time: String = "",
    val replies: Int = 0,
    val recommendNum: Int = 0,
    val label: String = "",
    val cover: String = "",
    val zoneName: String = "",
    val isVideo: Boolean = false,
    val isVote: Boolean = false,
)
