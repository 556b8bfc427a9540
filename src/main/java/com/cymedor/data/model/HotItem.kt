package com.cymedor.data.model

/** One row of the home hot list; a tap opens its topic (tag) page. */
data class HotItem(
    val tagId: Long,
    val tagName: String,
    val title: String,
    val heat: Int,
)
