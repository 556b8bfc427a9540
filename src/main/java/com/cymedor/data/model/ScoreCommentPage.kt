package com.cymedor.data.model

/** Comments newest first; [cursor] asks for the next page. */
data class ScoreCommentPage(
    val items: List<ScoreComment>,
    val cursor: String,
    val hasMore: Boolean,
    val total: Int,
)
