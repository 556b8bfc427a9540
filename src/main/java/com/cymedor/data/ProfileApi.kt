/*
 * Reads account data from the forum server through ForumRepository.get: the signed-in user, paged
 * user lists, the message inbox and the latest version. Each JSON answer is mapped field by field
 * with opt getters, so a missing field becomes 0, an empty string or false rather than an error.
 * Only latestVersion's "latest" is read with getString and throws when absent.
 */
package com.cymedor.data

import com.cymedor.data.model.MessageItem
import com.cymedor.data.model.MessagePage
import com.cymedor.data.model.UserThread
import org.json.JSONObject

/** The signed-in user: {uid, name, avatar}. */
suspend fun ForumRepository.me(): JSONObject = get("/api/me")

/** One page of a user list ("threads", "replies", or the session's own "recommends", "favorites") and whether more follow. */
suspend fun ForumRepository.userList(list: String, page: Int, uid: String? = null): Pair<List<UserThread>, Boolean> {
    // The list name becomes the last path segment, so "threads" asks /api/user/threads; a null uid
    // is left out of the query entirely.
    val json = get("/api/user/$list", "uid" to uid, "page" to page)
    return json.optJSONArray("items").mapObjects {
        UserThread(
            tid = it.optLong("tid"), title = it.optString("title"), username = it.optString("username"),
            time = it.optString("time"), replies = it.optInt("replies"), recommendNum = it.optInt("recommend"),
            zoneName = it.optString("zoneName"), content = it.optString("content"), pid = it.optLong("pid"),
        )
    } to json.optBoolean("hasMore")
}

suspend fun ForumRepository.messages(cursor: String): MessagePage {
    // An empty cursor becomes null, which get drops from the query, so "" asks for the first page.
    val json = get("/api/messages", "cursor" to cursor.ifEmpty { null })
    val items = json.optJSONArray("items").mapObjects {
        // quoteContent is null when the key is missing or holds JSON null, and its text otherwise.
        MessageItem(
            msgType = it.optInt("msgType"), puid = it.optLong("puid"), username = it.optString("username"),
            headerUrl = it.optString("headerUrl"), postContent = it.optString("postContent"),
            threadTitle = it.optString("threadTitle"), tid = it.optLong("tid"), pid = it.optLong("pid"), pics = emptyList(),
            quoteContent = if (it.isNull("quoteContent")) null else it.optString("quoteContent"),
            publishTime = it.optString("publishTime"), updateTime = it.optLong("updateTime"), lightNum = it.optInt("lightNum"),
        )
    }
    // nextPageStr is the cursor to pass on the next call, and hasNextPage tells whether one is
    // worth making.
    return MessagePage(items, json.optBoolean("hasNextPage"), json.optString("nextPageStr"))
}

/** The latest version's number and download link. */
suspend fun ForumRepository.latestVersion(): Pair<String, String> =
    get("/api/version").let { it.getString("latest") to it.optString("url") }
