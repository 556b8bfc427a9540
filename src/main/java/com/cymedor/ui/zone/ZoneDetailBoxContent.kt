/*
 * Renders a zone's post screen from a held ZoneDetailUiState. It shows one of three views: a
 * centered spinner while loading, an error message with a retry pill wired to the view model's
 * retry, or a lazy list of posts. The class keeps the state, view model and click callback, and
 * invoke reads state.value during composition so the shown branch follows the state. Each post row
 * is drawn by ZoneDetailPostItem, and a small spinner footer is added while more posts load.
 */
package com.cymedor.ui.zone

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cymedor.ui.home.PillButton
import com.cymedor.ui.theme.hupuRed

class ZoneDetailBoxContent(private val state: State<ZoneDetailUiState>, private val model: ZoneDetailViewModel, private val onPostClick: (tid: String) -> Unit) {
    @Composable
    operator fun invoke(padding: Dp) {
        Box(modifier = Modifier.fillMaxSize()) {
            // isLoading is checked before error, so a state with both set shows only the spinner.
            if (state.value.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = hupuRed
                )
            } else if (state.value.error != null) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The !! holds because this branch is reached only when error was non-null in
                    // the check above.
                    Text(
                        text = state.value.error!!,
                        color = hupuRed
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    PillButton("重试", model::retry)
                }
            } else {
                // The top padding adds 8dp to the caller's padding, e.g. 56dp in gives 64dp, so
                // the first post sits below whatever overlays the top.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(top = padding + 8.dp, bottom = 16.dp)
                ) {
                    val posts = state.value.posts
                    // Each tid must be unique within posts, since LazyColumn rejects duplicate
                    // keys.
                    items(posts.size, key = { posts[it].tid }) {
                        // Builds a ZoneDetailPostItem for the row and invokes it with the item
                        // scope and the index.
                        ZoneDetailPostItem(posts, model, onPostClick, state)(this, it)
                    }
                    // The footer is the last item, so it appears only after every loaded post.
                    if (state.value.isLoadingMore) {
                        item { ZoneDetailLoadingMore() }
                    }
                }
            }
        }
    }
}

/** The list's foot while the next page loads. */
@Composable
internal fun ZoneDetailLoadingMore() {
    Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(24.dp), color = hupuRed, strokeWidth = 2.dp)
    }
}
