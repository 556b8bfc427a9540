/*
 * Score requests over ForumRepository: the match schedule, a match's boards, a rated item's header
 * and its comments, plus rating, lighting and commenting, which post to the server. Small private
 * mappers turn JSON objects into the score models. toMatch is internal because HomeApi reuses it
 * for the home strip. Identifiers such as matchId, bizType, bizNo and a comment's id are read with
 * get, so an answer lacking one throws JSONException, while other fields fall back to empty, zero
 * or false.
 */
package com.cymedor.data

import com.cymedor.data.model.*
import org.json.JSONObject

// Score requests; rating, lighting and commenting need a session.

private fun JSONObject.toSide() = MatchSide(optString("name"), optString("logo"), optString("score"), optString("seriesScore"))

/**
 * Arguments follow HomeMatch's order: matchId, bizType, bizNo, status, startTime, then the home
 * and away sides, both of which must be present.
 */
internal fun JSONObject.toMatch() = HomeMatch(
    getString("matchId"), getString("bizType"), getString("bizNo"), optString("status"), optString("startTime"),
    getJSONObject("home").toSide(), getJSONObject("away").toSide(),
)

/**
 * optDouble yields NaN, not 0, when score is missing; myScore falls back to 0, the "not rated yet"
 * value.
 */
private fun JSONObject.toItemDetail() =
    ScoreItemDetail(optString("name"), optString("label"), optDouble("score"), optInt("ratingCount"), optInt("myScore"))

/**
 * replyToName falls back to "" for a top-level comment, since optString never returns null.
 */
private fun JSONObject.toScoreComment() = ScoreComment(
    getString("id"), optInt("score"), optString("userName"), optString("content"), optString("time"),
    optInt("lightCount"), optBoolean("lit"), optString("replyToName"),
)

/**
 * anchorMatchId is "" when the answer lacks it; each day's matches go through the same toMatch as
 * the home strip.
 */
suspend fun ForumRepository.scoreSchedule(): MatchSchedule {
    val json = get("/api/score/schedule")
    val days = json.optJSONArray("days").mapObjects { d ->
        MatchDay(d.getString("date"), d.optJSONArray("matches").mapObjects { it.toMatch() })
    }
    return MatchSchedule(days, json.optString("anchorMatchId"))
}

/**
 * One request answers both the match header and its boards; each board row carries its own bizType
 * and bizNo for scoreItem.
 */
suspend fun ForumRepository.scoreBoards(bizType: String, bizNo: String): Pair<HomeMatch, List<MatchScoreBoard>> {
    val json = get("/api/score/match", "bizType" to bizType, "bizNo" to bizNo)
    val boards = json.optJSONArray("boards").mapObjects { b ->
        MatchScoreBoard(b.optString("title"), b.optString("raterText"), b.optJSONArray("items").mapObjects {
            ScoredItem(it.getString("bizType"), it.getString("bizNo"), it.optString("name"), it.optDouble("score"))
        })
    }
    return json.getJSONObject("match").toMatch() to boards
}

suspend fun ForumRepository.scoreItem(bizType: String, bizNo: String): ScoreItemDetail =
    get("/api/score/item", "bizType" to bizType, "bizNo" to bizNo).toItemDetail()

/** The page after [cursor]; an empty cursor gives the first page. */
suspend fun ForumRepository.scoreComments(bizType: String, bizNo: String, cursor: String): ScoreCommentPage {
    // An empty cursor is dropped from the query and asks the first page; the answer's cursor is
    // kept in the page for the next call.
    val json = get("/api/score/comments", "bizType" to bizType, "bizNo" to bizNo, "cursor" to cursor.ifEmpty { null })
    return ScoreCommentPage(
        json.optJSONArray("items").mapObjects { it.toScoreComment() },
        json.optString("cursor"),
        json.optBoolean("hasMore"),
        json.optInt("total"),
    )
}

/** A new rating replaces the user's earlier one; returns the item as it now stands. */
suspend fun ForumRepository.rateScoreItem(bizType: String, bizNo: String, score: Int): ScoreItemDetail =
    post("/api/score/rate", "bizType" to bizType, "bizNo" to bizNo, "score" to score).toItemDetail()

/** Lights the comment, or puts out the user's light. */
suspend fun ForumRepository.lightScoreComment(id: String): ScoreComment =
    post("/api/score/light", "id" to id).toScoreComment()

/**
 * A null replyTo is left out of the form, making a top-level comment; the answer is mapped like
 * any listed comment.
 */
suspend fun ForumRepository.publishScoreComment(bizType: String, bizNo: String, content: String, replyTo: String?): ScoreComment =
    post("/api/score/comment", "bizType" to bizType, "bizNo" to bizNo, "content" to content, "replyTo" to replyTo).toScoreComment()
