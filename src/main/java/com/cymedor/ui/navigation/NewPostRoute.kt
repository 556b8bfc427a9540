package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.profile.NewPostScreen

import java.net.URLDecoder

@Composable
fun AnimatedContentScope.NewPostRoute(
    navController: NavHostController,
    back: NavBackStackEntry,
) {
    val fid = back.arguments!!.getInt("topicId")
    // The zone detail route URL-encodes the name, so decoding here turns "+" back into spaces and
    // restores slashes; a missing name becomes empty.
    val zoneName = URLDecoder.decode(back.arguments!!.getString("zoneName") ?: "", "UTF-8")

    NewPostScreen(
        fid = fid,
        zoneName = zoneName,
        onBack = { navController.popBackStack() },
        onDone = { navController.popBackStack() },
    )
}
