package com.cymedor.data

import android.net.Uri
import com.cymedor.data.model.Post
import com.cymedor.data.model.Zone
import com.cymedor.data.model.ZoneCategory
import com.cymedor.data.model.ZoneDetail
import org.json.JSONObject

private fun JSONObject.toZone() = Zone(getInt("topicId"), getString("topicName"), optString("topicLogo"), optString("slug"))

/** Every category with its zones; category 0 is the hot row. */
suspend fun ForumRepository.zoneCategories(): List<ZoneCategory> =
    get("/api/zones").optJSONArray("categories").mapObjects { c ->
        ZoneCategory(c.getInt("categoryId"), c.getString("categoryName"), c.optJSONArray("zones").mapObjects { it.toZone() })
    }

/**
 * One page of a zone's posts, "hot" or "new" first, after [cursor] (null for the first page);
 * with the zone's header and the next page's cursor (null at the end).
 */
suspend fun ForumRepository.zonePosts(topicId: Int, sort: String, cursor: String?): Triple<ZoneDetail, List<Post>, String?> {
    val json = get("/api/zone/posts", "topicId" to topicId, "sort" to sort, "cursor" to cursor)
    val zone = json.getJSONObject("zone")
    val detail = ZoneDetail(zone.getInt("topicId"), zone.getString("topicName"), zone.optString("bgColor").ifEmpty { null })
    return Triple(detail, json.optJSONArray("items").mapObjects { it.toPost() }, json.optString("nextCursor").ifEmpty { null })
}

/** Sends a new post to the zone; the picked images go along as base64, comma-separated. */
suspend fun ForumRepository.newPost(topicId: Int, title: String, content: String, images: List<Uri>) {
    post("/api/zone/post", "topicId" to topicId, "title" to title, "content" to content, "images" to encodeImages(images))
}
