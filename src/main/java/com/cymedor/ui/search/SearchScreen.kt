/*
 * A search screen: a back button, a field and a 搜索 button above a post list fed by
 * SearchViewModel. The typed keyword stays on this screen until 搜索 sends it, and the list asks for
 * more pages or a retry through loadMore.
 */
package com.cymedor.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymedor.ui.home.PostList
import com.cymedor.ui.theme.*
import org.koin.androidx.compose.koinViewModel

@Composable
fun SearchScreen(onPostClick: (String) -> Unit, onBack: () -> Unit, vm: SearchViewModel = koinViewModel()) {
    val state by vm.state.collectAsState()
    // Saved across recreation. Typing alone never searches.
    var keyword by rememberSaveable { mutableStateOf("") }

    Column(Modifier.fillMaxSize().background(appBg)) {
        Row(Modifier.hazeBar().statusBarsPadding().padding(end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = textPrimary)
            }
            OutlinedTextField(
                value = keyword,
                onValueChange = { keyword = it },
                modifier = Modifier.weight(1f).padding(vertical = 6.dp),
                placeholder = { Text("搜索帖子") },
                singleLine = true,
            )
            TextButton(onClick = { vm.search(keyword) }) { Text("搜索", color = hupuRed) }
        }
        PostList(
            posts = state.results,
            isLoading = state.isLoading,
            error = state.error,
            emptyText = "没有找到相关帖子".takeIf { state.page > 0 },
            onPostClick = onPostClick,
            onLoadMore = vm::loadMore.takeIf { state.hasMore },
            onRetry = vm::loadMore,
        )
    }
}
