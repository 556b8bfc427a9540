/*
 * Reads the zone id and name from the entry's arguments and turns ZoneDetailScreen's post, back
 * and button callbacks into navigation calls.
 */
package com.cymedor.ui.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.zone.ZoneDetailScreen

@Composable
fun AnimatedContentScope.ZoneDetailRoute(
    navController: NavHostController,
    back: NavBackStackEntry,
) {
    val fid = back.arguments!!.getInt("topicId")
    val zoneName = back.arguments!!.getString("topicName") ?: ""

    // The button callback encodes the name, so "A/B" becomes "A%2FB" and stays a single segment of
    // the new_post route.
    ZoneDetailScreen(
        topicId = fid,
        topicName = zoneName,
        onPostClick = { tid -> navController.navigate("post/" + tid) },
        onBack = { navController.popBackStack() },
        onFabClick = { navController.navigate("new_post/" + fid + "/" + Uri.encode(zoneName)) },
    )
}
