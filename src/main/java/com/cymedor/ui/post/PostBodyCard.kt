/*
 * Draws the post's header card: title, a meta line, the body, then a status row. The body is HTML
 * rendered by Android's Html parser into a classic TextView hosted through AndroidView. A second,
 * plain-text parse of the same HTML feeds the Compose semantics. In the status row, the recommend
 * and collect markers only display state. The reload, follow and reply buttons appear only when
 * their lambdas are given.
 */
package com.cymedor.ui.post

import android.text.Html
import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.cymedor.data.model.PostDetail
import com.cymedor.ui.theme.cardBg
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textTertiary
import java.lang.ref.WeakReference

/** Title, author and the HTML body (images through Coil); reload, follow and reply when given. */
@Composable
internal fun PostBodyCard(
    post: PostDetail,
    isRecommended: Boolean,
    isCollected: Boolean,
    isFollowed: Boolean,
    onReload: (() -> Unit)?,
    onFollow: (() -> Unit)?,
    onReply: (() -> Unit)?,
) {
    // A TextView takes an ARGB int, so the theme colour is converted during composition and
    // captured by the update block.
    val bodyColor = textPrimary.toArgb()
    Surface(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp), RoundedCornerShape(16.dp), cardBg) {
        Column(Modifier.padding(16.dp)) {
            Text(post.title, fontSize = 19.sp, fontWeight = FontWeight.Bold, color = textPrimary)
            Spacer(Modifier.height(6.dp))
            // Empty parts are dropped before joining. A missing time therefore gives "author ·
            // zone" without a doubled separator.
            Text(
                listOf(post.author, post.time, post.zoneName).filter { it.isNotEmpty() }.joinToString(" · "),
                fontSize = 12.sp, color = textTertiary,
            )
            Spacer(Modifier.height(12.dp))
            // factory builds the TextView once, with 16 sp text and 1.3x line spacing. update sets
            // the colour and parses post.content into the text, passing the TextView to the image
            // getter through a WeakReference.
            AndroidView(
                factory = { TextView(it).apply { textSize = 16f; setLineSpacing(0f, 1.3f) } },
                update = { tv ->
                    tv.setTextColor(bodyColor)
                    tv.text = Html.fromHtml(post.content, Html.FROM_HTML_MODE_COMPACT, CoilImageGetter(tv.context, WeakReference(tv)), null)
                },
                // The body's plain text as semantics too, so it can be found like any other text.
                modifier = Modifier.fillMaxWidth().semantics {
                    // This parse has no image getter, so building the semantics text starts no
                    // image loads. Whitespace at both ends is trimmed off.
                    text = AnnotatedString(Html.fromHtml(post.content, Html.FROM_HTML_MODE_COMPACT).toString().trim())
                },
            )
            // The weighted 收藏 label in this row pushes the optional buttons to the right edge.
            Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    if (isRecommended) Icons.Filled.ThumbUp else Icons.Outlined.ThumbUp, null,
                    Modifier.size(16.dp), tint = if (isRecommended) hupuRed else textTertiary,
                )
                Text(" 推荐 ${post.recommend}  ", fontSize = 12.sp, color = textTertiary)
                Icon(
                    if (isCollected) Icons.Filled.Star else Icons.Outlined.StarBorder, null,
                    Modifier.size(16.dp), tint = if (isCollected) hupuRed else textTertiary,
                )
                Text(if (isCollected) " 已收藏" else " 收藏", fontSize = 12.sp, color = textTertiary, modifier = Modifier.weight(1f))
                if (onReload != null) {
                    IconButton(onClick = onReload) { Icon(Icons.Filled.Refresh, "刷新", tint = textTertiary) }
                }
                if (onFollow != null) {
                    // Once the zone is followed, the button stays visible but disabled and reads
                    // 已关注.
                    TextButton(onClick = onFollow, enabled = !isFollowed) {
                        Text(if (isFollowed) "已关注" else "关注专区", color = hupuRed)
                    }
                }
                if (onReply != null) {
                    TextButton(onClick = onReply) { Text("回复", color = hupuRed) }
                }
            }
        }
    }
}
