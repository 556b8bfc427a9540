/*
 * Adapts the profile screen to app navigation by giving ProfileScreen one callback per
 * destination, each of which builds a route string and hands it to the shared controller. User
 * ids, a zone id and name, or nothing at all become paths such as user_posts/{id},
 * zone/{fid}/{name} or messages. Only the zone name is encoded.
 */
package com.cymedor.ui.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.profile.ProfileScreen

// 个人中心页路由组合
class ProfileRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Login goes straight to the fixed login_webview path, while the other callbacks go
        // through a private helper that builds the path.
        val handleLoginWebview: () -> Unit = { navController.navigate("login_webview") }
        val handleUserPosts: (String) -> Unit = { uid -> navigateToUserPosts(uid) }
        val handleUserThreads: (String) -> Unit = { uid -> navigateToUserThreads(uid) }
        val handleUserRecommend: (String) -> Unit = { uid -> navigateToUserRecommend(uid) }
        val handleZoneClick: (Int, String) -> Unit = { fid, name -> navigateToZone(fid, name) }
        val handleMessages: () -> Unit = { navigateToMessages() }
        val handleFavorites: () -> Unit = { navigateToFavorites() }

        ProfileScreen(
            onLoginWebview = handleLoginWebview,
            onNavigateToUserPosts = handleUserPosts,
            onNavigateToUserThreads = handleUserThreads,
            onNavigateToUserRecommend = handleUserRecommend,
            onNavigateToZone = handleZoneClick,
            onNavigateToMessages = handleMessages,
            onNavigateToFavorites = handleFavorites
        )
    }

    private fun navigateToUserPosts(userId: String) {
        navController.navigate("user_posts/$userId")
    }

    private fun navigateToUserThreads(userId: String) {
        navController.navigate("user_threads/$userId")
    }

    private fun navigateToUserRecommend(userId: String) {
        navController.navigate("user_recommend/$userId")
    }

    private fun navigateToZone(fid: Int, name: String) {
        // 分区名作为路由路径段，需要编码
        val encodedName = Uri.encode(name)
        // For fid 12 and name "Tech & Life" the path is zone/12/Tech%20%26%20Life; encoding also
        // keeps a slash in a name from splitting the path.
        navController.navigate("zone/$fid/$encodedName")
    }

    private fun navigateToMessages() {
        navController.navigate("messages")
    }

    private fun navigateToFavorites() {
        navController.navigate("user_favorites")
    }
}
