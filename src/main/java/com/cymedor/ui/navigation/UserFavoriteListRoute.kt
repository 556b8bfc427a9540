/*
 * Adapts the favourites list to app navigation: invoke renders UserFavoriteListScreen, opening a
 * thread's post/{id} path when a row is clicked and popping the back stack on back.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.profile.UserFavoriteListScreen

class UserFavoriteListRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val handlePostClick: (String) -> Unit = { tid -> navigateToPost(tid) }
        // The Boolean from popBackStack is discarded; when nothing can be popped it returns false
        // and nothing further happens here.
        val handleBack: () -> Unit = { navController.popBackStack() }

        UserFavoriteListScreen(
            onPostClick = handlePostClick,
            onBack = handleBack
        )
    }

    private fun navigateToPost(threadId: String) {
        navController.navigate("post/$threadId")
    }
}
