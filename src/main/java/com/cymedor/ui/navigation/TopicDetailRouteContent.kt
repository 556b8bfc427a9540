/*
 * Shows the topic detail screen from a numeric tag id and a URL-encoded tag name, and sends post
 * taps to post/{tid}.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cymedor.ui.topic.TopicDetailScreen
import java.net.URLDecoder

@Composable
internal fun TopicDetailRouteContent(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
    navController: NavHostController,
) {
    // Bundle.getLong returns 0 when the key is absent, so a missing tagId reaches the screen as 0.
    val tagId = entry.arguments!!.getLong("tagId")
    // The name is decoded as UTF-8, so "a%20b" and "a+b" both become "a b". A missing name decodes
    // to an empty string.
    val tagName = URLDecoder.decode(entry.arguments!!.getString("tagName") ?: "", "UTF-8")
    TopicDetailScreen(
        tagId = tagId,
        tagName = tagName,
        onPostClick = { tid -> navController.navigate("post/$tid") },
        onBack = { navController.popBackStack() },
    )
}
