/*
 * Renders one comment as a card. The top row holds the avatar, author and time on the left and a
 * like toggle on the right. Below it come the text, its images and a row of optional links. Every
 * interaction is a nullable lambda. The author and like areas always show but stay inert when
 * their lambda is null, while the replies, reply and page links are left out entirely.
 */
package com.cymedor.ui.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.cymedor.data.model.Comment
import com.cymedor.ui.theme.bgGray
import com.cymedor.ui.theme.cardBg
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textSecondary
import com.cymedor.ui.theme.textTertiary

/** A comment or sub-reply; each action shows only when its handler is given. */
@Composable
internal fun CommentCard(
    c: Comment,
    liked: Boolean,
    onReply: (() -> Unit)?,
    onLike: (() -> Unit)?,
    onOpenComment: (() -> Unit)? = null,
    onOpenAuthor: (() -> Unit)? = null,
    onShowReplies: (() -> Unit)? = null,
) {
    // The outer horizontal padding comes before background, so the card colour fills only the
    // inner area and the 14 dp side margins stay uncoloured. The vertical padding sits inside the
    // background, so stacked comments touch with no gap.
    Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp).background(cardBg).padding(14.dp, 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the author block take the free width, which pushes the like control
            // to the right edge.
            Row(
                Modifier.weight(1f).clickable(enabled = onOpenAuthor != null) { onOpenAuthor?.invoke() },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The grey background sits behind the image, so the circle is visible before the
                // avatar is drawn.
                AsyncImage(c.avatar, null, Modifier.size(32.dp).clip(CircleShape).background(bgGray))
                Column(Modifier.padding(start = 8.dp)) {
                    Text(c.author, fontSize = 13.sp, color = textSecondary)
                    Text(c.time, fontSize = 11.sp, color = textTertiary)
                }
            }
            // clickable comes before padding, so the 4 dp padding is part of the tap target.
            Row(
                Modifier.clickable(enabled = onLike != null) { onLike?.invoke() }.padding(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // liked comes from the caller rather than from c, so the icon, its description and
                // its tint follow whatever set the caller keeps.
                Icon(
                    if (liked) Icons.Filled.ThumbUp else Icons.Outlined.ThumbUp,
                    contentDescription = if (liked) "已赞" else "点赞",
                    tint = if (liked) hupuRed else textTertiary,
                    modifier = Modifier.size(16.dp),
                )
                // The leading space separates the count from the icon. The count turns red
                // together with the icon.
                Text(" ${c.likes}", fontSize = 12.sp, color = if (liked) hupuRed else textTertiary)
            }
        }
        // A 40 dp start inset equals the 32 dp avatar plus the 8 dp gap before the name, so the
        // body lines up under the author name.
        Column(Modifier.padding(start = 40.dp, top = 6.dp)) {
            Text(c.content, fontSize = 15.sp, color = textPrimary)
            // Each image is a fixed 120 dp square, cropped to fill. Inside the Column they stack
            // one under another.
            c.images.forEach {
                AsyncImage(
                    it, "图片", Modifier.padding(top = 6.dp).size(120.dp).clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
            Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // The replies link needs both a handler and a positive replyCount, so a comment
                // with 0 replies shows no link even when onShowReplies is given.
                if (onShowReplies != null && c.replyCount > 0) {
                    Text("${c.replyCount}条回复", fontSize = 12.sp, color = hupuRed, modifier = Modifier.clickable(onClick = onShowReplies))
                }
                if (onReply != null) {
                    Text("回复", fontSize = 12.sp, color = textTertiary, modifier = Modifier.clickable(onClick = onReply))
                }
                if (onOpenComment != null) {
                    // Shows the comment's desktopPage as its page label, for example 第3页 for page
                    // 3, and tapping it runs onOpenComment.
                    Text("第${c.desktopPage}页", fontSize = 12.sp, color = textTertiary, modifier = Modifier.clickable(onClick = onOpenComment))
                }
            }
        }
    }
}
