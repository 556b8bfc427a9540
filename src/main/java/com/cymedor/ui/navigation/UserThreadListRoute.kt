/*
 * Adapts the user's thread list to app navigation: invoke renders UserThreadListScreen, turns a
 * row click into navigation to post/{id}, and turns the back action into popping the controller's
 * back stack.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.profile.UserThreadListScreen

class UserThreadListRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val handlePostClick: (String) -> Unit = { tid -> navigateToPost(tid) }
        val handleBack: () -> Unit = { navController.popBackStack() }

        UserThreadListScreen(
            onPostClick = handlePostClick,
            onBack = handleBack
        )
    }

    /**
     * This uses the same post path as the other lists, and the id goes in unencoded.
     */
    private fun navigateToPost(threadId: String) {
        navController.navigate("post/$threadId")
    }
}
