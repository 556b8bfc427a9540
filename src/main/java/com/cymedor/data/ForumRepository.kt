package com.cymedor.data

import android.content.Context
import android.net.Uri
import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cymedor.data.model.Post
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The one way to the forum's server. Each area adds its requests as extension functions in a
 * file of its own beside this one. Answers are JSON objects; a failed request throws IOException
 * with the server's message.
 */
class ForumRepository(val context: Context) {
    private val prefs = context.getSharedPreferences("forum", Context.MODE_PRIVATE)

    /** Server base address: the forum's own by default; runs and tests point it elsewhere. */
    val baseUrl: String
        get() = prefs.getString(KEY_BASE_URL, null) ?: System.getProperty(KEY_BASE_URL) ?: DEFAULT_BASE_URL

    /** Session cookie and uid kept after signing in through the web view. */
    val cookie: String? get() = prefs.getString("cookie", null)
    val uid: String? get() = prefs.getString("uid", null)
    val isLoggedIn: Boolean get() = cookie != null

    fun saveSession(cookie: String?, uid: String?) {
        prefs.edit().putString("cookie", cookie).putString("uid", uid).apply()
    }

    /** Saved reply signature (settings), appended to every reply. */
    var signature: String
        get() = prefs.getString("signature", "") ?: ""
        set(value) = prefs.edit().putString("signature", value).apply()

    suspend fun get(path: String, vararg params: Pair<String, Any?>): JSONObject =
        request("GET", path + query(params), null)

    suspend fun post(path: String, vararg params: Pair<String, Any?>): JSONObject =
        request("POST", path, query(params).removePrefix("?"))

    private fun query(params: Array<out Pair<String, Any?>>): String =
        params.filter { it.second != null }
            .joinToString("&", prefix = "?") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
            .takeIf { it != "?" } ?: ""

    private suspend fun request(method: String, path: String, body: String?): JSONObject = withContext(Dispatchers.IO) {
        val conn = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = method
            conn.connectTimeout = 10_000
            conn.readTimeout = 15_000
            cookie?.let { conn.setRequestProperty("Cookie", it) }
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                conn.outputStream.use { it.write(body.toByteArray()) }
            }
            val ok = conn.responseCode in 200..299
            val text = (if (ok) conn.inputStream else conn.errorStream)?.use { it.readBytes().decodeToString() } ?: ""
            val json = runCatching { JSONObject(text) }.getOrNull()
            if (!ok || json == null) throw IOException(json?.optString("error")?.ifEmpty { null } ?: "请求失败（${conn.responseCode}）")
            json
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        const val KEY_BASE_URL = "cymedor.baseUrl"
        const val DEFAULT_BASE_URL = "https://bbs.hupu.com"
    }
}

/** Picked images for a form field: their bytes as base64, comma-separated; null when there are none. */
suspend fun ForumRepository.encodeImages(images: List<Uri>): String? = withContext(Dispatchers.IO) {
    images.mapNotNull { uri -> context.contentResolver.openInputStream(uri)?.use { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) } }
        .joinToString(",").ifEmpty { null }
}

/** The objects of a JSON array, mapped. */
fun <T> JSONArray?.mapObjects(transform: (JSONObject) -> T): List<T> =
    if (this == null) emptyList() else (0 until length()).map { transform(getJSONObject(it)) }

/** A post of a list answer: {tid, title, username, time, replies, recommend, label, cover, zoneName, isVideo, isVote}. */
fun JSONObject.toPost() = Post(
    tid = getString("tid"),
    title = optString("title"),
    username = optString("username"),
    time = optString("time"),
    replies = optInt("replies"),
    recommendNum = optInt("recommend"),
    label = optString("label"),
    cover = optString("cover"),
    zoneName = optString("zoneName"),
    isVideo = optBoolean("isVideo"),
    isVote = optBoolean("isVote"),
)
