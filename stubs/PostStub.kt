// Stand-in for the forum's server: the post endpoints (see ForumStub). Comments come 20 a page
// in floor order; likes ("commentLikes": {uid, pid}) and replies (with their images) are stored.
package com.cymedor.stubs

import org.json.JSONArray
import org.json.JSONObject

fun ForumStub.postRoutes() {
    fun post(tid: String) = objects("posts").firstOrNull { it.getString("tid") == tid } ?: throw StubError(404, "帖子不存在")
    fun children(parent: String) = objects("comments").filter { it.optString("parent") == parent }
    fun top(tid: String) = objects("comments").filter { it.getString("tid") == tid && it.isNull("parent") }
    fun comment(c: JSONObject, floor: Int?): JSONObject {
        val author = user(c.getString("uid"))
        return JSONObject().put("pid", c.getString("pid")).put("uid", c.getString("uid"))
            .put("username", author?.getString("name")).put("avatar", author?.optString("avatar"))
            .put("content", c.getString("content")).put("time", c.optString("time")).put("likes", c.optInt("likes"))
            .put("images", c.optJSONArray("images") ?: JSONArray())
            .put("replyCount", children(c.getString("pid")).size)
            .put("desktopPage", floor?.let { it / 20 + 1 } ?: 0)
    }
    fun comments(tid: String) = top(tid).mapIndexed { i, c -> comment(c, i) }
    fun mine(name: String, uid: String?) = objects(name).filter { it.optString("uid") == uid }

    route("GET /api/post/detail") { call ->
        val p = post(call.param("tid"))
        val zone = objects("zones").firstOrNull { it.getString("slug") == p.getString("slug") }
        postSummary(p).put("content", p.getString("content")).put("slug", p.getString("slug"))
            .put("zoneLogo", zone?.optString("topicLogo") ?: "")
            .put("recommended", mine("recommends", call.uid).any { it.optString("tid") == p.getString("tid") })
            .put("collected", mine("favorites", call.uid).any { it.optString("tid") == p.getString("tid") })
            .put("likedPids", JSONArray(mine("commentLikes", call.uid).map { it.getString("pid") }))
            .put("comments", page(comments(p.getString("tid")), call, 20))
    }
    route("GET /api/post/comments") { call ->
        val all = comments(post(call.param("tid")).getString("tid"))
        if (call.params["all"] != null) JSONObject().put("items", JSONArray(all)) else page(all, call, 20)
    }
    route("GET /api/post/replies") { call ->
        JSONObject().put("items", JSONArray(children(call.param("pid")).map { comment(it, null) }))
    }
    route("POST /api/post/like") { call ->
        val uid = call.requireUid()
        val pid = call.param("pid")
        val c = objects("comments").firstOrNull { it.getString("pid") == pid } ?: throw StubError(404, "评论不存在")
        val likes = array("commentLikes")
        val at = (0 until likes.length()).firstOrNull { likes.getJSONObject(it).let { l -> l.getString("uid") == uid && l.getString("pid") == pid } }
        val like = call.param("like") == "true"
        if (like && at == null) likes.put(JSONObject().put("uid", uid).put("pid", pid))
        if (!like && at != null) likes.remove(at)
        if (like != (at != null)) c.put("likes", c.optInt("likes") + if (like) 1 else -1)
        JSONObject().put("likes", c.getInt("likes"))
    }
    route("POST /api/post/reply") { call ->
        val uid = call.requireUid()
        val tid = post(call.param("tid")).getString("tid")
        val content = call.param("content").ifBlank { throw StubError(400, "回复内容不能为空") }
        val parent = call.params["pid"]?.ifEmpty { null }
        // Uploaded images are kept as data URIs, so the app can show them back.
        val images = call.params["images"].orEmpty().split(",").filter { it.isNotEmpty() }.map { "data:image/*;base64,$it" }
        val id = nextId("comments") + 1
        array("comments").put(
            JSONObject().put("id", id).put("pid", "$id").put("tid", tid).put("uid", uid).put("content", content)
                .put("time", "刚刚").put("likes", 0).put("parent", parent ?: JSONObject.NULL).put("images", JSONArray(images)),
        )
        JSONObject().put("pid", "$id")
    }
}
