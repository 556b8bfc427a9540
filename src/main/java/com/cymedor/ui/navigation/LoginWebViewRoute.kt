/*
 * Hosts LoginWebViewScreen as a navigation destination, where both its back and done callbacks pop
 * the back stack and return to the previous destination.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.profile.LoginWebViewScreen

@Composable
fun AnimatedContentScope.LoginWebViewRoute(
    navController: NavHostController,
    back: NavBackStackEntry,
) {
    LoginWebViewScreen(
        onBack = { navController.popBackStack() },
        onDone = { navController.popBackStack() },
    )
}
