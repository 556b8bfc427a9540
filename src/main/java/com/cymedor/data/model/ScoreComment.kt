package com.cymedor.data.model

/** score: its author's rating (0: none); replyToName: set on replies. */
data class ScoreComment(
    val id: String,
    val score: Int,
    val userName: String,
    val content: String,
    val time: String,
    val lightCount: Int,
    val lit: Boolean,
    val replyToName: String,
)
