/*
 * Builds the app shell: a Scaffold whose bottom bar comes from AppNavigationContent and whose body
 * is a NavHost mapping route patterns to screen content. The bar shows only when the current
 * destination is one of the four tab routes in navItems. The state shared between the bar and the
 * screens is created here and passed to both sides. It includes the bar's height, which reaches
 * screens through localBottomBarHeight, and one integer counter each for the home, zone-list and
 * score tabs.
 */
package com.cymedor.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Scoreboard
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Scoreboard
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.cymedor.ui.theme.localBottomBarHeight

/**
 * route must equal a destination pattern below exactly, because showBottomBar compares it with the
 * back stack entry's route string.
 */
internal class NavItem(val route: String, val label: String, val selectedIcon: ImageVector, val unselectedIcon: ImageVector)

/** The bottom bar's tabs, in order. */
internal val navItems = listOf(
    NavItem("home", "首页", Icons.Filled.Home, Icons.Outlined.Home),
    NavItem("zone_list", "专区", Icons.Filled.Explore, Icons.Outlined.Explore),
    NavItem("score", "比分", Icons.Filled.Scoreboard, Icons.Outlined.Scoreboard),
    NavItem("profile", "我的", Icons.Filled.Person, Icons.Outlined.Person),
)

@Composable
fun AppNavHost() {
    val navController = rememberNavController()
    /**
     * Starts at 0 dp. It is handed to AppNavigationContent as a mutable state together with the
     * current density.
     */
    val bottomBarHeight = remember { mutableStateOf(0.dp) }
    val homeScrollTrigger = remember { mutableStateOf(0) }
    val zoneScrollTrigger = remember { mutableStateOf(0) }
    val scoreScrollTrigger = remember { mutableStateOf(0) }
    /**
     * This is the destination's pattern, not the filled-in path. Every post therefore reports
     * "post/{tid}", so only the plain tab routes can match navItems.
     */
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    /**
     * A null route, before the graph has a destination, matches nothing, so the bar stays hidden.
     */
    val showBottomBar = navItems.any { it.route == currentRoute }
    // Screens draw under the translucent bottom bar and read its height from localBottomBarHeight.
    Scaffold(
        bottomBar = {
            AppNavigationContent(
                showBottomBar, LocalDensity.current, bottomBarHeight, currentRoute, navController,
                homeScrollTrigger, zoneScrollTrigger, scoreScrollTrigger,
            )()
        },
    ) { _ ->
        val barHeight by bottomBarHeight
        // While the bar is hidden, screens receive 0 dp and reserve no space for it. The
        // Scaffold's own inner padding is discarded by the _ parameter, so this value is the
        // bottom inset screens get from here.
        CompositionLocalProvider(localBottomBarHeight provides if (showBottomBar) barHeight else 0.dp) {
            // home is the start destination and therefore the root of the back stack.
            NavHost(navController, startDestination = "home") {
                // Inside composable, this is the AnimatedContentScope and it is the
                // NavBackStackEntry. Some route contents are factories whose returned lambda is
                // then called with both; others take them as arguments.
                composable("home") { HomeRouteContent(navController, homeScrollTrigger)(this, it) }
                composable("zone_list") { ZoneListRoute(navController, zoneScrollTrigger, it) }
                composable("score") { ScoreRouteContent(this, it, navController, scoreScrollTrigger) }
                composable("profile") { ProfileRoute(navController)(this, it) }
                composable("post/{tid}") { PostDetailRouteContent(this, it, navController) }
                // Only tagId is declared, as a Long. tagName has no declared type, so it stays the
                // default string argument.
                composable(
                    "topic/{tagId}/{tagName}",
                    arguments = listOf(navArgument("tagId") { type = NavType.LongType }),
                ) { TopicDetailRouteContent(this, it, navController) }
                // topicId is parsed as an Int; topicName is a plain string argument.
                composable(
                    "zone/{topicId}/{topicName}",
                    arguments = listOf(navArgument("topicId") { type = NavType.IntType }),
                ) { ZoneDetailRoute(navController, it) }
                // Same Int topicId as the zone route, with the zone name carried as a string.
                composable(
                    "new_post/{topicId}/{zoneName}",
                    arguments = listOf(navArgument("topicId") { type = NavType.IntType }),
                ) { NewPostRoute(navController, it) }
                // bizType and bizNo have no declared types, so both arrive as strings.
                composable("score_detail/{bizType}/{bizNo}") { ScoreDetailRouteContent(this, it, navController) }
                composable("score_item/{bizType}/{bizNo}") { ScoreItemRouteContent(this, it, navController) }
                composable("search") { SearchRoute(navController)(this, it) }
                composable("settings") { SettingsRoute(navController, it) }
                composable("login_webview") { LoginWebViewRoute(navController, it) }
                composable("messages") { MessageRoute(navController)(this, it) }
                composable("user_favorites") { UserFavoriteListRoute(navController)(this, it) }
                // uid here and in the routes below is an untyped string argument.
                composable("user_posts/{uid}") { UserReplyListRoute(navController)(this, it) }
                composable("user_threads/{uid}") { UserThreadListRoute(navController)(this, it) }
                composable("user_recommend/{uid}") { UserRecommendListRoute(navController, it) }
                composable("user_space/{uid}") { UserSpaceRoute(navController, it) }
            }
        }
    }
}
