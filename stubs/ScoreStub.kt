// Stand-in for the forum's server: the score endpoints (see ForumStub). A match's boards group
// its rated items by their "board"; ratings, lights and comments are kept in memory.
package com.cymedor.stubs

import org.json.JSONArray
import org.json.JSONObject

// An item's ratings: uid -> 1..5; a second rating by the same user replaces the first.
private fun average(item: JSONObject): Double {
    val r = item.getJSONObject("ratings")
    return r.keys().asSequence().sumOf { r.getInt(it) }.toDouble() / maxOf(r.length(), 1)
}

// A match or a rated item, by the call's bizType and bizNo.
private fun ForumStub.find(name: String, call: ForumStub.Call) = objects(name)
    .firstOrNull { it.getString("bizType") == call.param("bizType") && it.getString("bizNo") == call.param("bizNo") }
    ?: throw StubError(404, "没有找到")

private fun itemJson(item: JSONObject, uid: String?) = JSONObject(item, arrayOf("bizType", "bizNo", "name", "label"))
    .put("score", average(item)).put("ratingCount", item.getJSONObject("ratings").length())
    .put("myScore", item.getJSONObject("ratings").optInt(uid ?: "", 0))

private fun ForumStub.comment(id: String?) = objects("scoreComments").firstOrNull { it.optString("id") == id }

private fun ForumStub.commentJson(c: JSONObject, uid: String?): JSONObject {
    val lights = c.getJSONObject("lights")
    return JSONObject(c, arrayOf("score", "content", "time")).put("id", c.optString("id"))
        .put("userName", user(c.getString("uid"))?.getString("name")).put("lightCount", lights.length())
        .put("lit", lights.has(uid ?: ""))
        .put("replyToName", comment(c.optString("replyTo"))?.let { user(it.getString("uid"))?.getString("name") })
}

fun ForumStub.scoreRoutes() {
    route("GET /api/score/schedule") {
        val matches = objects("matches").sortedBy { it.getString("day") + it.getString("startTime") }
        // The anchor is the first match not over yet, else the last one.
        val anchor = matches.firstOrNull { it.getString("status") != "已结束" } ?: matches.lastOrNull()
        val days = matches.groupBy { it.getString("day") }.map { (day, list) -> JSONObject().put("date", day).put("matches", JSONArray(list)) }
        JSONObject().put("days", JSONArray(days)).put("anchorMatchId", anchor?.getString("matchId"))
    }
    route("GET /api/score/match") { call ->
        val match = find("matches", call)
        val boards = objects("scoreItems").filter { it.getString("matchId") == match.getString("matchId") }
            .groupBy { it.getString("board") }.map { (title, items) ->
                JSONObject().put("title", title).put("items", JSONArray(items.map { itemJson(it, null) }))
                    .put("raterText", "${items.sumOf { it.getJSONObject("ratings").length() }}人次参与评分")
            }
        JSONObject().put("match", match).put("boards", JSONArray(boards))
    }
    route("GET /api/score/item") { call -> itemJson(find("scoreItems", call), call.uid) }
    route("GET /api/score/comments") { call ->
        val bizNo = find("scoreItems", call).getString("bizNo")
        // Newest first; the cursor is the last id sent, so new comments don't shift pages.
        val all = objects("scoreComments").filter { it.getString("bizNo") == bizNo }.sortedByDescending { it.getLong("id") }
        val rest = all.filter { it.getLong("id") < (call.params["cursor"]?.toLongOrNull() ?: Long.MAX_VALUE) }
        val page = rest.take(6)
        JSONObject().put("items", JSONArray(page.map { commentJson(it, call.uid) })).put("hasMore", rest.size > page.size)
            .put("cursor", page.lastOrNull()?.optString("id")).put("total", all.size)
    }
    route("POST /api/score/rate") { call ->
        val uid = call.requireUid()
        val score = call.int("score", 0)
        if (score !in 1..5) throw StubError(400, "评分须为 1 到 5 分")
        val item = find("scoreItems", call)
        item.getJSONObject("ratings").put(uid, score)
        itemJson(item, uid)
    }
    route("POST /api/score/light") { call ->
        val uid = call.requireUid()
        val c = comment(call.param("id")) ?: throw StubError(404, "评论不存在")
        val lights = c.getJSONObject("lights")
        if (lights.remove(uid) == null) lights.put(uid, 1)
        commentJson(c, uid)
    }
    route("POST /api/score/comment") { call ->
        val uid = call.requireUid()
        val item = find("scoreItems", call)
        val content = call.param("content").trim()
        if (content.isEmpty()) throw StubError(400, "内容不能为空")
        val c = JSONObject().put("id", nextId("scoreComments") + 1).put("bizNo", item.getString("bizNo")).put("uid", uid)
            .put("score", item.getJSONObject("ratings").optInt(uid)).put("content", content).put("time", "刚刚")
            .put("lights", JSONObject()).put("replyTo", call.params["replyTo"])
        array("scoreComments").put(c)
        commentJson(c, uid)
    }
}
