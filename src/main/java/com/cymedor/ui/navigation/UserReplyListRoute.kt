package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.profile.UserReplyListScreen

class UserReplyListRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val handlePostClick: (String) -> Unit = { tid -> navigateToPost(tid) }
        // The () -> Unit type drops the Boolean that popBackStack returns.
        val handleBack: () -> Unit = { navController.popBackStack() }

        UserReplyListScreen(
            onPostClick = handlePostClick,
            onBack = handleBack
        )
    }

    /**
     * A reply row hands over the thread id of its post, as the other lists do; it is inserted
     * unencoded.
     */
    private fun navigateToPost(threadId: String) {
        navController.navigate("post/$threadId")
    }
}
