/*
 * Adapts the search screen to app navigation: invoke renders SearchScreen and maps a result click
 * to opening that thread by id, and the back action to popping the shared controller's back stack.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.search.SearchScreen

// 搜索页路由组合（含返回按钮与导航操作）
class SearchRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val handlePostClick: (String) -> Unit = { threadId -> navigateToPost(threadId) }
        val handleBack: () -> Unit = { navController.popBackStack() }

        SearchScreen(
                onPostClick = handlePostClick,
                onBack = handleBack
        )
    }

    /**
     * The id is inserted into post/{id} unencoded, so it must form a single path segment.
     */
    private fun navigateToPost(threadId: String) {
        navController.navigate("post/$threadId")
    }
}
