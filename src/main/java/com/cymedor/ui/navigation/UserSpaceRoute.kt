/*
 * Hosts UserSpaceScreen as a navigation destination: a post click pushes "post/<tid>" above this
 * entry, and back pops this entry to the previous one.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.profile.UserSpaceScreen

@Composable
fun AnimatedContentScope.UserSpaceRoute(
    navController: NavHostController,
    back: NavBackStackEntry,
) {
    UserSpaceScreen(
        onPostClick = { tid -> navController.navigate("post/" + tid) },
        onBack = { navController.popBackStack() },
    )
}
