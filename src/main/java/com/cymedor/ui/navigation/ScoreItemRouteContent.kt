/*
 * Shows the score item screen for the bizType and bizNo arguments. Its only outgoing navigation is
 * popping back.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cymedor.ui.score.ScoreItemScreen

@Composable
internal fun ScoreItemRouteContent(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
    navController: NavHostController,
) {
    // Missing values become empty strings: an entry without bizNo yields bizNo = "".
    val bizType = entry.arguments?.getString("bizType") ?: ""
    val bizNo = entry.arguments?.getString("bizNo") ?: ""
    ScoreItemScreen(
        bizType = bizType,
        bizNo = bizNo,
        onBack = { navController.popBackStack() },
    )
}
