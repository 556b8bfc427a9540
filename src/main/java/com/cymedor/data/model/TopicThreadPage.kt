/*
 * Bundles topic info, a list of posts and an optional next page number.
 */
package com.cymedor.data.model

data class TopicThreadPage(
    val info: TopicInfo,
    val posts: List<Post>,
    val nextPage: Int?,
)
