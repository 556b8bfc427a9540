/*
 * Defines the picked-image value and its 72 dp thumbnail. The image is cropped to fill a rounded
 * box, and a small close icon in the top corner calls onRemove.
 */
package com.cymedor.ui.profile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.cymedor.ui.theme.appBg

/** An image picked for a post or a reply. */
data class ImageItem(val uri: Uri)

/** Thumbnail of a picked image; the corner button removes it. */
@Composable
internal fun ImageThumbnailItem(item: ImageItem, onRemove: () -> Unit) {
    /**
     * The Box clips to 8 dp corners before the background, so the grey backdrop and the cropped
     * image share the rounded shape while the image loads.
     */
    Box(Modifier.padding(4.dp).size(72.dp).clip(RoundedCornerShape(8.dp)).background(appBg)) {
        AsyncImage(model = item.uri, contentDescription = "图片", contentScale = ContentScale.Crop, modifier = Modifier.size(72.dp))
        // The 20 dp icon sits at the top end over a semi-transparent black circle so it stays
        // visible on light images. The whole circle is the tap target.
        Icon(
            Icons.Filled.Close, contentDescription = "移除图片", tint = Color.White,
            modifier = Modifier.align(Alignment.TopEnd).size(20.dp).clip(CircleShape).background(Color(0x99000000)).clickable(onClick = onRemove),
        )
    }
}
