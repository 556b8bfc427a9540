// Stand-in for the forum's server: the zone endpoints (see ForumStub).
package com.cymedor.stubs

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

private const val ZONE_PAGE = 10

fun ForumStub.zoneRoutes() {
    fun zone(call: ForumStub.Call) = objects("zones").firstOrNull { it.getInt("topicId") == call.int("topicId", -1) }
        ?: throw StubError(404, "专区不存在")

    route("GET /api/zones") {
        val zones = objects("zones").associateBy { it.getInt("topicId") }
        JSONObject().put("categories", JSONArray(objects("categories").map { c ->
            val ids = c.getJSONArray("zones")
            JSONObject().put("categoryId", c.getInt("categoryId")).put("categoryName", c.getString("categoryName"))
                .put("zones", JSONArray((0 until ids.length()).mapNotNull { zones[ids.getInt(it)] }))
        }))
    }

    // The cursor is the offset into the sorted list; no cursor in the answer means the last page.
    route("GET /api/zone/posts") { call ->
        val z = zone(call)
        val posts = objects("posts").filter { it.getString("slug") == z.getString("slug") }
        val sorted = if (call.param("sort") == "new") posts.sortedByDescending { it.getLong("created") }.map(::postSummary)
            else posts.map(::postSummary).sortedWith(compareByDescending<JSONObject> { it.getInt("recommend") }.thenByDescending { it.getInt("replies") })
        val from = call.int("cursor", 0)
        JSONObject()
            .put("zone", JSONObject().put("topicId", z.getInt("topicId")).put("topicName", z.getString("topicName"))
                .put("bgColor", z.optString("bgColor", "#EA0E20")))
            .put("items", JSONArray(sorted.drop(from).take(ZONE_PAGE)))
            .put("nextCursor", (from + ZONE_PAGE).takeIf { it < sorted.size }?.toString())
    }

    route("POST /api/zone/post") { call ->
        val uid = call.requireUid()
        val z = zone(call)
        val title = call.param("title").trim()
        val content = call.param("content").trim()
        if (title.isEmpty() || content.isEmpty()) throw StubError(400, "标题和内容不能为空")
        val posts = objects("posts")
        val tid = (posts.maxOf { it.getString("tid").toLong() } + 1).toString()
        val images = call.params["images"]?.split(",").orEmpty().joinToString("") { "<img src=\"data:image/*;base64,$it\">" }
        array("posts").put(JSONObject().put("tid", tid).put("title", title).put("uid", uid).put("slug", z.getString("slug"))
            .put("tags", JSONArray()).put("banner", false).put("content", content.lines().joinToString("") { "<p>" + it.replace("&", "&amp;").replace("<", "&lt;") + "</p>" } + images).put("label", "").put("cover", "")
            .put("time", SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())).put("created", posts.maxOf { it.getLong("created") } + 1)
            .put("recommend", 0))
        JSONObject().put("tid", tid)
    }
}
