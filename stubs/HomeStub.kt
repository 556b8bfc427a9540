// Stand-in for the forum's server: the home, topic and search endpoints (see ForumStub).
package com.cymedor.stubs

import org.json.JSONArray
import org.json.JSONObject

/** The stand-in's "today": the day its seed data is set on. */
private const val TODAY = "2026-12-15"

fun ForumStub.homeRoutes() {
    // Newest first, as every post list shows them.
    fun posts() = objects("posts").sortedByDescending { it.optLong("created") }
    fun items(list: List<JSONObject>) = JSONObject().put("items", JSONArray(list))

    route("GET /api/home/banner") { items(posts().filter { it.optBoolean("banner") }.map(::postSummary)) }
    route("GET /api/home/feed") { call ->
        // topicIds (the app's followed zones) narrows the feed to those zones.
        val ids = call.params["topicIds"]?.split(",")
        val slugs = objects("zones").filter { ids == null || it.getInt("topicId").toString() in ids }.map { it.getString("slug") }
        items(posts().filter { ids == null || it.getString("slug") in slugs }.map(::postSummary))
    }
    route("GET /api/home/hot") { items(objects("hot").sortedByDescending { it.optInt("heat") }) }
    route("GET /api/home/matches") {
        // The score data keeps a match's date in "day" (startTime is the hour).
        items(objects("matches").filter { it.optString("day").ifEmpty { it.optString("startTime") }.startsWith(TODAY) })
    }
    route("GET /api/topic") { call ->
        val tagId = call.param("tagId").toLong()
        val tag = objects("tags").firstOrNull { it.getLong("tagId") == tagId } ?: throw StubError(404, "话题不存在")
        val tagged = posts().filter { p -> p.optJSONArray("tags")?.let { t -> (0 until t.length()).any { t.getLong(it) == tagId } } == true }
        // Small pages, so a topic's few seeded posts span more than one.
        page(tagged.map(::postSummary), call, 3).put("info", JSONObject(tag.toString()).put("threadNum", tagged.size))
    }
    route("GET /api/search") { call ->
        val keyword = call.param("keyword")
        // The text is HTML: its tags are no match.
        val found = posts().filter {
            it.getString("title").contains(keyword, true) ||
                it.optString("content").replace(Regex("<[^>]*>"), "").contains(keyword, true)
        }
        page(found.map(::postSummary), call)
    }
}
