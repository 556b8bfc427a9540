/*
 * Collects the view model's state and shows a spinner, an error with a retry button, or the loaded
 * post. The loaded post is one LazyColumn: the body card, the comment header, the shown comments
 * and a footer. Under DEFAULT the footer is PostContentBoxItem. Under a sorted mode it is a
 * load-more button, shown while hidden rows remain. Sub-reply sheets and the reply composer are
 * modal bottom sheets driven by replyStack and showReplySheet. Comment rows receive onUserClick,
 * and the other actions go to the view model.
 */
package com.cymedor.ui.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymedor.ui.components.HupuTopBar
import com.cymedor.ui.home.PillButton
import com.cymedor.ui.theme.HazeTopBarScaffold
import com.cymedor.ui.theme.appBg
import com.cymedor.ui.theme.cardBg
import com.cymedor.ui.theme.hupuRed
import org.koin.androidx.compose.koinViewModel

// The view model reads tid from the route through its SavedStateHandle.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostDetailScreen(
    tid: String,
    onBack: () -> Unit,
    onUserClick: (String) -> Unit,
    vm: PostDetailViewModel = koinViewModel(),
) {
    // collectAsState recomposes this screen on every new state the view model emits.
    val state by vm.state.collectAsState()
    // topBarHeight is used as the list's top padding, so the first item starts below the bar while
    // scrolled content can still pass beneath it.
    HazeTopBarScaffold(Modifier.background(appBg), topBar = { HupuTopBar("帖子详情", onBack, it) }) { topBarHeight ->
        Box(Modifier.fillMaxSize()) {
            when (val s = state) {
                is PostDetailUiState.Loading -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = hupuRed)

                is PostDetailUiState.Error -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(s.message, color = hupuRed)
                    Spacer(Modifier.height(12.dp))
                    // Here the state is Error, not Success, so retryLoad takes its reload-the-post
                    // branch.
                    PillButton("重试", onClick = vm::retryLoad)
                }

                is PostDetailUiState.Success -> {
                    // DEFAULT shows the pages loaded so far; a sorted list shows its first sortedDisplayCount.
                    val shown = if (s.sortMode == CommentSort.DEFAULT) s.post.comments else s.sortedComments.take(s.sortedDisplayCount)
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = topBarHeight, bottom = 16.dp)) {
                        item { PostBodyItem(s, vm)(this) }
                        item { CommentHeaderCard(s, vm)(this) }
                        // Rows are keyed by comment pid, and LazyColumn requires keys to be
                        // unique. The view model's page appends apply distinctBy on pid.
                        items(
                            shown.size,
                            key = CommentKeyFunction({ _, c -> c.pid }, shown),
                            contentType = CommentContentTypeFunction(shown),
                        ) { CommentItemContent(shown, s, shown, vm, onUserClick)(this, it) }
                        if (s.sortMode == CommentSort.DEFAULT) {
                            item { PostContentBoxItem(vm, s)(this) }
                        } else if (s.sortedDisplayCount < s.sortedComments.size) {
                            // Shown only while sortedDisplayCount is below the list size. With 45
                            // sorted comments, the list shows 20, then 40, then 45 after two taps,
                            // and the button then disappears.
                            item {
                                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    TextButton(onClick = LoadMoreSortedAction(vm)) { LoadMoreLabel(s) }
                                }
                            }
                        }
                    }
                    val top = s.replyStack.lastOrNull()
                    // Only the innermost stack entry gets a sheet. Its reply list is empty until
                    // loading finishes, and parent is null when its pid appears in none of the
                    // searched lists.
                    if (top != null) {
                        // The parent may sit in the page list, the sorted list or a lower sheet.
                        val parent = (s.post.comments + s.sortedComments + s.replyStack.flatMap { it.second }).find { it.pid == top.first }
                        ModalBottomSheet(onDismissRequest = DismissRepliesRef(vm), containerColor = cardBg) {
                            SubRepliesContent(top.second, parent, s, vm, onUserClick)(this)
                        }
                    }
                    // The composer sheet is independent of the reply stack, so it can be open at
                    // the same time as a sub-reply sheet.
                    if (s.showReplySheet) {
                        ModalBottomSheet(onDismissRequest = DismissReplyRef(vm), containerColor = cardBg) {
                            ReplySheetContent(s, vm)(this)
                        }
                    }
                }
            }
        }
    }
}
