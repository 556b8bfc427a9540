/*
 * Holds one topic's display data; every field except tagId and name defaults to empty or zero.
 */
package com.cymedor.data.model

data class TopicInfo(
    val tagId: Long,
    val name: String,
    val banner: String = "",
    val bannerRgb: String = "",
    val threadNum: Int = 0,
    val followNum: Int = 0,
    val pv: Long = 0L,
)
