/*
 * Shows one comment's replies in a sheet capped at 560 dp: a header with the count and a back or
 * close button, an optional spinner, then a lazy list of CommentCard rows. Each row's actions are
 * bound to its own comment and forwarded to the callbacks. Opening a row's replies calls
 * onLoadMore with that row's pid, so the caller can open the next level.
 */
package com.cymedor.ui.post

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.Comment
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textPrimary

/** The replies under one comment; a nested level (isReply) goes back instead of closing. */
@Composable
internal fun SubRepliesSheet(
    subReplies: List<Comment>,
    replyCount: Int,
    isLoading: Boolean,
    isReply: Boolean,
    likedPids: Set<String>,
    onLike: ((Comment) -> Unit)?,
    onDismiss: () -> Unit,
    onLoadMore: (String) -> Unit,
    onReply: (Comment) -> Unit,
    onOpenUser: (String) -> Unit,
) {
    Column(Modifier.fillMaxWidth().heightIn(max = 560.dp)) {
        Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onDismiss) {
                if (isReply) Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回") else Icon(Icons.Filled.Close, "关闭")
            }
            // The count comes from replyCount, not subReplies.size, so it can exceed the number of
            // rows loaded so far.
            Text("${replyCount}条回复", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = textPrimary)
        }
        // The spinner sits above the list rather than replacing it, so rows already loaded stay
        // visible while more load.
        if (isLoading) {
            CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally).padding(24.dp), color = hupuRed)
        }
        LazyColumn {
            // Keys are the pids, which must be unique within subReplies or LazyColumn throws on
            // the duplicate key. A null onLike passes null to every card instead of a handler.
            items(subReplies, key = { it.pid }) { c ->
                CommentCard(
                    c, liked = c.pid in likedPids,
                    onReply = { onReply(c) },
                    onLike = onLike?.let { like -> { like(c) } },
                    onOpenAuthor = OpenUserAction(onOpenUser, c),
                    onShowReplies = { onLoadMore(c.pid) },
                )
            }
        }
    }
}
