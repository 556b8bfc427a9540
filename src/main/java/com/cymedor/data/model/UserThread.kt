package com.cymedor.data.model

/** A row of the user's lists: a thread, or (with [content] and [pid]) a reply in one. */
data class UserThread(
    val tid: Long,
    val title: String,
    val username: String = "",
    val time: String = "",
    val replies: Int = 0,
    val recommendNum: Int = 0,
    val zoneName: String = "",
    val content: String = "",
    val pid: Long = 0,
)
