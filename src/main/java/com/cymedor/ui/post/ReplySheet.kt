/*
 * Renders the reply form as one column: a header naming who is being answered, with a close
 * button; the text field; a scrolling row of picked thumbnails; status lines; and a bottom bar
 * with the image picker and the send button. It holds no state of its own. Every value arrives as
 * a parameter, and every edit, pick, removal, send and close goes straight out through a callback,
 * so the caller owns the draft and the submit outcome.
 */
package com.cymedor.ui.post

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.Comment
import com.cymedor.ui.profile.ImageItem
import com.cymedor.ui.profile.ImageThumbnailItem
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textTertiary

/** Reply editor: text, picked images, the outcome, and 发送. */
@Composable
internal fun ReplySheet(
    replyingTo: Comment?,
    content: String,
    images: List<ImageItem>,
    isSubmitting: Boolean,
    error: String?,
    success: Boolean,
    onContentChange: (String) -> Unit,
    onAddImage: (Uri) -> Unit,
    onRemoveImage: (Uri) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // GetContent hands back null when the user backs out of the picker, so only a real pick
    // reaches onAddImage.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(onAddImage) }
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null replyingTo means the reply goes to the thread itself; otherwise the header
            // names that comment's author. weight(1f) pushes the close button to the far edge.
            Text(
                if (replyingTo == null) "回复楼主" else "回复 ${replyingTo.author}",
                fontSize = 16.sp, fontWeight = FontWeight.Bold, color = textPrimary, modifier = Modifier.weight(1f),
            )
            IconButton(onClick = onDismiss) { Icon(Icons.Filled.Close, "关闭") }
        }
        OutlinedTextField(
            content, onContentChange, Modifier.fillMaxWidth().heightIn(min = 120.dp),
            placeholder = { Text("说点什么…", color = textTertiary) },
        )
        LazyRow {
            // Thumbnails are keyed by each image's uri through ReplySheetItemKeyLambda, so
            // removing one leaves the others' composition in place. Each thumbnail's close button
            // reaches onRemoveImage for its own image through RemoveImageAction.
            items(
                images.size,
                key = ReplySheetItemKeyLambda({ (it as ImageItem).uri }, images),
                contentType = ReplySheetItemContentTypeLambda(ReplySheetNullLambda, images),
            ) { ImageThumbnailItem(images[it], RemoveImageAction(onRemoveImage, images[it])) }
        }
        // error and success are checked separately, so both lines show if the caller sets both.
        if (error != null) Text(error, color = hupuRed, fontSize = 13.sp)
        if (success) Text("回复成功", color = textTertiary, fontSize = 13.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { picker.launch("image/*") }) { Icon(Icons.Outlined.Image, "添加图片", tint = textTertiary) }
            Spacer(Modifier.weight(1f))
            // Disabling the button while isSubmitting keeps a second tap from firing onSubmit
            // while a send is in flight.
            Button(
                onClick = onSubmit,
                enabled = !isSubmitting,
                colors = ButtonDefaults.buttonColors(containerColor = hupuRed),
            ) { Text(if (isSubmitting) "发送中…" else "发送") }
        }
    }
}
