package com.cymedor.data.model

/** One page of an item's comments, newest first; [cursor] asks for the page after it. */
data class ScoreCommentPage(
    val items: List<ScoreComment>,
    val cursor: String,
    val hasMore: Boolean,
    val total: Int,
)
