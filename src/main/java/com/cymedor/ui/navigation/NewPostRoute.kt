package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.profile.NewPostScreen

@Composable
fun AnimatedContentScope.NewPostRoute(
    navController: NavHostController,
    back: NavBackStackEntry,
) {
    val fid = back.arguments!!.getInt("topicId")
    // The zone detail route encodes the name and navigation decodes it; a missing name becomes empty.
    val zoneName = back.arguments!!.getString("zoneName") ?: ""

    NewPostScreen(
        fid = fid,
        zoneName = zoneName,
        onBack = { navController.popBackStack() },
        onDone = { navController.popBackStack() },
    )
}
