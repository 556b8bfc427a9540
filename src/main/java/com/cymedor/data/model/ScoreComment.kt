package com.cymedor.data.model

/** A comment on a rated item; score is the rating its author gave, replyToName is set on replies. */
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
