// Stand-in for the forum's server: sign-in, the user's own data and the latest version (see ForumStub).
// Sign-in is a plain HTML form; its answer sets the session cookie (sid=) and uid= for the app's web view.
package com.cymedor.stubs

import org.json.JSONArray
import org.json.JSONObject

fun ForumStub.profileRoutes() {
    route("GET /login") {
        """<html><body><form method="post" action="/login">
<input name="username" placeholder="用户名"><input name="password" type="password" placeholder="密码">
<button type="submit">登录</button></form></body></html>"""
    }
    route("POST /login") { call ->
        val name = call.param("username")
        val user = objects("users").firstOrNull { it.getString("name") == name || it.getString("uid") == name }
        if (user == null || user.getString("password") != call.param("password")) throw StubError(401, "用户名或密码错误")
        val uid = user.getString("uid")
        call.exchange.responseHeaders.add("Set-Cookie", newSession(uid) + "; Path=/")
        call.exchange.responseHeaders.add("Set-Cookie", "uid=$uid; Path=/")
        "<html><body>登录成功</body></html>"
    }
    route("GET /api/me") { call -> JSONObject(user(call.requireUid()).toString()).apply { remove("password") } }
    route("GET /api/version") { data.getJSONObject("version") }

    // Anyone's threads and replies, newest first.
    route("GET /api/user/threads") { call ->
        val uid = call.param("uid")
        page(objects("posts").filter { it.getString("uid") == uid }.sortedByDescending { it.getLong("created") }.map(::postSummary), call)
    }
    route("GET /api/user/replies") { call ->
        val uid = call.param("uid")
        page(objects("comments").filter { it.getString("uid") == uid }.sortedByDescending { it.getLong("id") }.mapNotNull { c ->
            post(c.getString("tid"))?.let { postSummary(it).put("pid", c.getString("pid")).put("content", c.getString("content")).put("time", c.getString("time")) }
        }, call)
    }
    // The signed-in user's own lists: {uid, tid, time} rows.
    for (list in listOf("recommends", "favorites")) route("GET /api/user/$list") { call ->
        val uid = call.requireUid()
        page(objects(list).filter { it.getString("uid") == uid }.sortedByDescending { it.getString("time") }.mapNotNull { f ->
            post(f.getString("tid"))?.let { postSummary(it).put("time", f.getString("time")) }
        }, call)
    }
    // Notifications are the replies to the user's posts and comments, paged by the last id seen.
    route("GET /api/messages") { call ->
        val uid = call.requireUid()
        val comments = objects("comments")
        val cursor = call.params["cursor"]?.toLongOrNull() ?: Long.MAX_VALUE
        val all = comments.filter { c ->
            val parent = comments.firstOrNull { it.getString("pid") == c.optString("parent") }
            c.getString("uid") != uid && c.getLong("id") < cursor &&
                (parent?.getString("uid") ?: post(c.getString("tid"))?.getString("uid")) == uid
        }.sortedByDescending { it.getLong("id") }
        val items = all.take(10).map { c ->
            val from = user(c.getString("uid"))
            val parent = comments.firstOrNull { it.getString("pid") == c.optString("parent") }
            JSONObject().put("msgType", if (parent == null) 1 else 2).put("puid", c.getString("uid"))
                .put("username", from?.getString("name")).put("headerUrl", from?.optString("avatar"))
                .put("postContent", c.getString("content")).put("threadTitle", post(c.getString("tid"))?.getString("title"))
                .put("tid", c.getString("tid")).put("pid", c.getString("pid")).put("quoteContent", parent?.getString("content"))
                .put("publishTime", c.getString("time")).put("updateTime", c.getLong("id")).put("lightNum", c.optInt("likes"))
        }
        JSONObject().put("items", JSONArray(items)).put("hasNextPage", all.size > 10)
            .put("nextPageStr", items.lastOrNull()?.getLong("updateTime")?.toString() ?: "")
    }
}

private fun ForumStub.post(tid: String): JSONObject? = objects("posts").firstOrNull { it.getString("tid") == tid }
