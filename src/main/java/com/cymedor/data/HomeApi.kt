package com.cymedor.data

import com.cymedor.data.model.*
import org.json.JSONObject

private suspend fun ForumRepository.posts(path: String, vararg params: Pair<String, Any?>) =
    get(path, *params).optJSONArray("items").mapObjects { it.toPost() }

suspend fun ForumRepository.homeBanner() = posts("/api/home/banner")

/** The feed, or with topicIds (the followed zones, kept only in the app's database) their posts. */
suspend fun ForumRepository.homeFeed(topicIds: List<Long>? = null) =
    posts("/api/home/feed", "topicIds" to topicIds?.joinToString(","))

suspend fun ForumRepository.homeHot() = get("/api/home/hot").optJSONArray("items").mapObjects {
    HotItem(it.getLong("tagId"), it.getString("tagName"), it.optString("title"), it.optInt("heat"))
}

suspend fun ForumRepository.homeMatches() = get("/api/home/matches").optJSONArray("items").mapObjects { it.toMatch() }

/** One page of a topic's posts with its info; nextPage is null after the last. */
suspend fun ForumRepository.topicThreads(tagId: Long, page: Int): TopicThreadPage {
    val json = get("/api/topic", "tagId" to tagId, "page" to page)
    val info = json.getJSONObject("info")
    return TopicThreadPage(
        TopicInfo(tagId, info.optString("name"), info.optString("banner"), threadNum = info.optInt("threadNum"), followNum = info.optInt("followNum")),
        json.optJSONArray("items").mapObjects { it.toPost() },
        if (json.optBoolean("hasMore")) page + 1 else null,
    )
}

/** One page of posts whose title or text holds the keyword, and whether more follow. */
suspend fun ForumRepository.searchPosts(keyword: String, page: Int): Pair<List<Post>, Boolean> {
    val json = get("/api/search", "keyword" to keyword, "page" to page)
    return json.optJSONArray("items").mapObjects { it.toPost() } to json.optBoolean("hasMore")
}
