/*
 * Shows the score detail screen for the bizType and bizNo route arguments. Picking an item pushes
 * score_item/{type}/{no}, and back pops the stack.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cymedor.ui.score.ScoreDetailScreen

@Composable
internal fun ScoreDetailRouteContent(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
    navController: NavHostController,
) {
    // A null arguments bundle and a missing key both fall back to empty strings, so the screen
    // always gets non-null values.
    val bizType = entry.arguments?.getString("bizType") ?: ""
    val bizNo = entry.arguments?.getString("bizNo") ?: ""
    ScoreDetailScreen(
        bizType = bizType,
        bizNo = bizNo,
        onItemClick = { t, n -> navController.navigate("score_item/$t/$n") },
        onBack = { navController.popBackStack() },
    )
}
