package com.cymedor.data.model

/** 通知分页返回结果。 */
data class MessagePage(
    val items: List<MessageItem>,
    val hasNextPage: Boolean,
    /** 下一页的游标。 */
    val nextPageStr: String,
)
