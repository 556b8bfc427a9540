package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.zone.ZoneDetailScreen

import java.net.URLEncoder

@Composable
fun AnimatedContentScope.ZoneDetailRoute(
    navController: NavHostController,
    back: NavBackStackEntry,
) {
    val fid = back.arguments!!.getInt("topicId")
    val zoneName = back.arguments!!.getString("topicName") ?: ""

    ZoneDetailScreen(
        topicId = fid,
        topicName = zoneName,
        onPostClick = { tid -> navController.navigate("post/" + tid) },
        onBack = { navController.popBackStack() },
        onFabClick = { navController.navigate("new_post/" + fid + "/" + URLEncoder.encode(zoneName, "UTF-8")) },
    )
}
