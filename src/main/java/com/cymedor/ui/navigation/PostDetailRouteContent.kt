/*
 * Shows the post detail screen for the "tid" argument of the back stack entry. Back pops the
 * stack, and tapping a user opens user_space/{uid}.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cymedor.ui.post.PostDetailScreen

@Composable
internal fun PostDetailRouteContent(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
    navController: NavHostController,
) {
    // A missing "tid" value becomes an empty string before it reaches PostDetailScreen.
    val tid = entry.arguments!!.getString("tid") ?: ""
    PostDetailScreen(
        tid = tid,
        onBack = { navController.popBackStack() },
        onUserClick = { uid -> navController.navigate("user_space/$uid") },
    )
}
