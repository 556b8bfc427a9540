package com.cymedor.data

import android.net.Uri
import com.cymedor.data.model.Comment
import com.cymedor.data.model.PostDetail
import com.cymedor.data.scraper.DESKTOP_SLUG_TO_TOPIC_ID
import org.json.JSONArray
import org.json.JSONObject

/** The post with its first page of comments and what the signed-in user liked. */
suspend fun ForumRepository.postDetail(tid: String): PostDetail {
    val o = get("/api/post/detail", "tid" to tid)
    val page = o.getJSONObject("comments")
    return PostDetail(
        tid = tid,
        title = o.optString("title"),
        author = o.optString("username"),
        time = o.optString("time"),
        content = o.optString("content"),
        fid = DESKTOP_SLUG_TO_TOPIC_ID[o.optString("slug")]?.toString() ?: "",
        zoneName = o.optString("zoneName"),
        zoneLogo = o.optString("zoneLogo"),
        replies = o.optInt("replies"),
        recommend = o.optInt("recommend"),
        isRecommended = o.optBoolean("recommended"),
        isCollected = o.optBoolean("collected"),
        likedPids = o.optJSONArray("likedPids").strings().toSet(),
        comments = page.optJSONArray("items").mapObjects { it.toComment() },
        hasNextPage = page.optBoolean("hasMore"),
    )
}

/** One page of a post's comments in floor order (20 a page), or all of them when page is null. */
suspend fun ForumRepository.postComments(tid: String, page: Int?): Pair<List<Comment>, Boolean> {
    val o = get("/api/post/comments", "tid" to tid, "page" to page, "all" to if (page == null) 1 else null)
    return o.optJSONArray("items").mapObjects { it.toComment() } to o.optBoolean("hasMore")
}

suspend fun ForumRepository.subReplies(pid: String): List<Comment> =
    get("/api/post/replies", "pid" to pid).optJSONArray("items").mapObjects { it.toComment() }

/** Likes or unlikes a comment; answers its new like count. */
suspend fun ForumRepository.likeComment(pid: String, like: Boolean): Int =
    post("/api/post/like", "pid" to pid, "like" to like).getInt("likes")

/** Replies to the post, or to comment pid; the images' bytes go along as base64. */
suspend fun ForumRepository.reply(tid: String, pid: String?, content: String, images: List<Uri>) {
    post("/api/post/reply", "tid" to tid, "pid" to pid, "content" to content, "images" to encodeImages(images))
}

private fun JSONObject.toComment() = Comment(
    pid = getString("pid"),
    authorPuid = optString("uid"),
    author = optString("username"),
    avatar = optString("avatar"),
    content = optString("content"),
    time = optString("time"),
    likes = optInt("likes"),
    replyCount = optInt("replyCount"),
    desktopPage = optInt("desktopPage"),
    images = optJSONArray("images").strings(),
)

private fun JSONArray?.strings(): List<String> = (0 until (this?.length() ?: 0)).map { this!!.getString(it) }
