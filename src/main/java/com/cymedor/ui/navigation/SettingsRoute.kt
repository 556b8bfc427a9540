/*
 * Hosts SettingsScreen as a navigation destination whose only callback, back, pops this entry off
 * the stack and returns to the previous destination.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.settings.SettingsScreen

@Composable
fun AnimatedContentScope.SettingsRoute(
    navController: NavHostController,
    back: NavBackStackEntry,
) {
    SettingsScreen(
        onBack = { navController.popBackStack() },
    )
}
