/*
 * Builds the home destination by wiring HomeScreen's callbacks to navigation routes and passing
 * the shared home scroll counter through. Topic names are URL-encoded as UTF-8 so that spaces or
 * slashes stay within a single route segment.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cymedor.ui.home.HomeScreen
import java.net.URLEncoder

// Home route content
internal class HomeRouteContent(
    val navController: NavHostController,
    val homeScrollTrigger: MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Reading homeScrollTrigger.value here recomposes HomeScreen each time the bottom bar
        // increments it.
        HomeScreen(
            onPostClick = { tid -> navController.navigate("post/$tid") },
            onTopicClick = { topicId, name ->
                navController.navigate("topic/" + topicId + "/" + URLEncoder.encode(name, "UTF-8"))
            },
            onSettingsClick = { navController.navigate("settings") },
            onSearchClick = { navController.navigate("search") },
            scrollToTopTrigger = homeScrollTrigger.value,
        )
    }
}
