package com.cymedor.data.model

/**
 * 通知里的一条具体内容。
 */
data class MessageItem(
    val msgType: Int,
    val puid: Long,
    val username: String,
    val headerUrl: String,
    val postContent: String,
    val threadTitle: String,
    val tid: Long,
    val pid: Long,
    val pics: List<String>,
    val quoteContent: String?,
    val publishTime: String,
    val updateTime: Long,
    val lightNum: Int = 0,
    /** 跳转链接，没有时为 null。 */
    val directUrl: String? = null,
)
