package com.cymedor.data.model

/** A post with its HTML body and the comment pages loaded so far. */
data class PostDetail(
    val tid: String,
    val title: String,
    val author: String,
    val time: String,
    val content: String,
    // The zone's topicId from the post's board slug; empty when the slug is unknown.
    val fid: String,
    val zoneName: String,
    val zoneLogo: String,
    val replies: Int,
    val recommend: Int,
    val isRecommended: Boolean,
    val isCollected: Boolean,
    val likedPids: Set<String>,
    val comments: List<Comment>,
    val hasNextPage: Boolean,
) {
    // The server pages the comments, so more exist exactly while it has a next page.
    val hasMoreComments: Boolean get() = hasNextPage
}
