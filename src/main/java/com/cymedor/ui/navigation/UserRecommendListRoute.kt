/*
 * Hosts UserRecommendListScreen as a navigation destination: a topic click pushes "post/<tid>"
 * (tid 42 gives "post/42") above this entry, and back pops it.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.profile.UserRecommendListScreen

@Composable
fun AnimatedContentScope.UserRecommendListRoute(
    navController: NavHostController,
    back: NavBackStackEntry,
) {
    UserRecommendListScreen(
        onTopicClick = { tid -> navController.navigate("post/" + tid) },
        onBack = { navController.popBackStack() },
    )
}
