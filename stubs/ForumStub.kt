// Stand-in for the forum's server, which can't be reached from here: a small HTTP server on
// 127.0.0.1 serving the endpoints that ForumRepository calls, seeded from forum.json and keeping
// every change in memory. Each area registers its endpoints from a file of its own.
package com.cymedor.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class StubError(val code: Int, message: String) : Exception(message)

class ForumStub private constructor(val data: JSONObject) {
    /** One request: its form and query fields, and the signed-in uid from the session cookie. */
    class Call(val params: Map<String, String>, val uid: String?, val exchange: HttpExchange) {
        fun param(name: String): String = params[name] ?: throw StubError(400, "缺少参数 $name")
        fun int(name: String, default: Int): Int = params[name]?.toIntOrNull() ?: default
        fun requireUid(): String = uid ?: throw StubError(401, "请先登录")
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val routes = mutableMapOf<String, (Call) -> Any>()
    private val sessions = mutableMapOf<String, String>()
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** Registers a handler for "GET /path" or "POST /path"; it answers a JSONObject or a page (String). */
    fun route(key: String, handler: (Call) -> Any) {
        routes[key] = handler
    }

    /** Opens a session for uid and returns its cookie. */
    fun newSession(uid: String): String {
        val token = UUID.randomUUID().toString()
        synchronized(sessions) { sessions[token] = uid }
        return "sid=$token"
    }

    fun array(name: String): JSONArray = data.optJSONArray(name) ?: JSONArray().also { data.put(name, it) }

    fun objects(name: String): List<JSONObject> = array(name).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    fun user(uid: String?): JSONObject? = objects("users").firstOrNull { it.getString("uid") == uid }

    fun nextId(name: String): Long = objects(name).maxOfOrNull { it.optLong("id") } ?: 0L

    /** A post as the list answers give it. */
    fun postSummary(p: JSONObject): JSONObject = JSONObject()
        .put("tid", p.getString("tid")).put("title", p.getString("title"))
        .put("username", user(p.getString("uid"))?.getString("name") ?: "")
        .put("time", p.optString("time")).put("label", p.optString("label")).put("cover", p.optString("cover"))
        .put("replies", objects("comments").count { it.getString("tid") == p.getString("tid") && it.isNull("parent") })
        .put("recommend", p.optInt("recommend")).put("isVideo", p.optBoolean("isVideo")).put("isVote", p.optBoolean("isVote"))
        .put("zoneName", objects("zones").firstOrNull { it.getString("slug") == p.getString("slug") }?.getString("topicName") ?: "")

    /** One page of a list: {items, hasMore, page}; pages count from 1. */
    fun page(items: List<JSONObject>, call: Call, size: Int = 10): JSONObject {
        val page = call.int("page", 1)
        val slice = items.drop((page - 1) * size).take(size)
        return JSONObject().put("items", JSONArray(slice)).put("hasMore", page * size < items.size).put("page", page)
    }

    private fun handle(ex: HttpExchange) {
        val (code, type, body) = try {
            val query = ex.requestURI.rawQuery ?: ""
            val form = if (ex.requestMethod == "POST") ex.requestBody.readBytes().decodeToString() else ""
            val params = (query.split("&") + form.split("&")).filter { "=" in it }.associate {
                val (k, v) = it.split("=", limit = 2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            val token = ex.requestHeaders.getFirst("Cookie")?.split(";")?.map { it.trim() }
                ?.firstOrNull { it.startsWith("sid=") }?.removePrefix("sid=")
            val uid = synchronized(sessions) { sessions[token] }
            val handler = routes[ex.requestMethod + " " + ex.requestURI.path] ?: throw StubError(404, "没有这个接口")
            val result = synchronized(this) { handler(Call(params, uid, ex)) }
            if (result is String) Triple(200, "text/html", result) else Triple(200, "application/json", result.toString())
        } catch (e: StubError) {
            Triple(e.code, "application/json", JSONObject().put("error", e.message).toString())
        } catch (e: Exception) {
            Triple(500, "application/json", JSONObject().put("error", e.toString()).toString())
        }
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    fun stop() = server.stop(0)

    companion object {
        /** Starts a stand-in on a free port with a fresh copy of the seed data. */
        fun start(): ForumStub {
            val seed = ForumStub::class.java.getResourceAsStream("/forum.json")!!.use { it.readBytes().decodeToString() }
            val stub = ForumStub(JSONObject(seed))
            stub.homeRoutes()
            stub.postRoutes()
            stub.zoneRoutes()
            stub.scoreRoutes()
            stub.profileRoutes()
            stub.server.createContext("/") { stub.handle(it) }
            stub.server.start()
            return stub
        }
    }
}
