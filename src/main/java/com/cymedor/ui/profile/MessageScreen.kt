/*
 * Shows the signed-in user's messages as a paged list of reply-style cards, or a sign-in hint when
 * there is no session. Each card opens its thread by tid, and the last row triggers the next page
 * load.
 */
package com.cymedor.ui.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymedor.data.model.UserThread
import com.cymedor.ui.home.ListStatus
import com.cymedor.ui.theme.textTertiary
import org.koin.androidx.compose.koinViewModel

@Composable
fun MessageScreen(onPostClick: (String) -> Unit, onBack: () -> Unit, vm: MessageViewModel = koinViewModel()) {
    val state by vm.state.collectAsState()
    ProfilePage("消息", onBack) {
        if (!state.loggedIn) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("登录后查看消息", color = textTertiary) }
        } else {
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(vertical = 6.dp)) {
                // The effect is keyed on the cursor, so it runs when the last row first appears
                // and again once a page moves the cursor. loadMore itself drops calls made while
                // loading or at the end.
                itemsIndexed(state.items, key = { _, m -> m.pid }) { index, m ->
                    if (index == state.items.lastIndex) LaunchedEffect(state.nextPageStr) { vm.loadMore() }
                    // A message reads like a reply row: their words over the thread's title.
                    FavoriteThreadCard(UserThread(m.tid, m.threadTitle, m.username, m.publishTime, content = m.postContent, pid = m.pid)) {
                        onPostClick(m.tid.toString())
                    }
                }
                // The footer shows the loading or error state, shows the empty text only when
                // nothing has loaded, and retries through loadMore.
                item { ListStatus(state.loading, state.error, "暂无内容".takeIf { state.items.isEmpty() }, vm::loadMore) }
            }
        }
    }
}
