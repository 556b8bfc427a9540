/*
 * Adapts the message list screen to app navigation: invoke renders MessageScreen and turns its two
 * callbacks into calls on the shared controller, opening a thread by id or popping back.
 */
package com.cymedor.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.profile.MessageScreen

// 消息列表页路由
class MessageRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val handlePostClick: (String) -> Unit = { tid -> navigateToPost(tid) }
        val handleBack: () -> Unit = { navController.popBackStack() }

        MessageScreen(
            onPostClick = handlePostClick,
            onBack = handleBack
        )
    }

    /**
     * The thread id goes into post/{id} as is, so it must form a single path segment; an id
     * holding a slash would split into extra segments.
     */
    private fun navigateToPost(threadId: String) {
        navController.navigate("post/$threadId")
    }
}
