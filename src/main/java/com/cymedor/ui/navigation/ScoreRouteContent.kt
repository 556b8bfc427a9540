/*
 * Shows the score list, which reads no arguments from its entry. Event taps become
 * score_detail/{bizType}/{bizNo} routes.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cymedor.ui.score.ScoreScreen

@Composable
internal fun ScoreRouteContent(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
    navController: NavHostController,
    scoreScrollTrigger: MutableState<Int>,
) {
    // Reading scoreScrollTrigger.value here subscribes this composable to that state. Each change
    // recomposes it and passes the new number to ScoreScreen.
    ScoreScreen(
        onEventClick = { bizType, bizNo ->
            navController.navigate("score_detail/$bizType/$bizNo")
        },
        scrollTrigger = scoreScrollTrigger.value,
    )
}
