package com.cymedor.data.model

/** A comment on a post, or a reply under one (then desktopPage is 0). */
data class Comment(
    val pid: String,
    val authorPuid: String,
    val author: String,
    val avatar: String = "",
    val content: String,
    val time: String = "",
    val likes: Int = 0,
    val replyCount: Int = 0,
    // The comments page (20 a page, from 1) that holds this comment in floor order.
    val desktopPage: Int = 0,
    val images: List<String> = emptyList(),
)
