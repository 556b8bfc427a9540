/*
 * Draws the top bar: a full-width box with the hazeBar look, pushed below the status bar and fixed
 * at hupuTopBarHeight. The back arrow sits at the start only when showBack is true, and the title
 * is centred over the whole width either way.
 */
package com.cymedor.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.ui.theme.hazeBar
import com.cymedor.ui.theme.hupuTopBarHeight
import com.cymedor.ui.theme.textPrimary

/** Translucent top bar with a centred title and an optional back button. */
@Composable
fun HupuTopBar(title: String, onBack: () -> Unit, modifier: Modifier = Modifier, showBack: Boolean = true) {
    // hazeBar comes before statusBarsPadding, so it also covers the status bar area, while height
    // applies only to the part below it.
    Box(modifier.fillMaxWidth().hazeBar().statusBarsPadding().height(hupuTopBarHeight)) {
        if (showBack) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = textPrimary)
            }
        }
        // The 56dp padding on both sides keeps a long title clear of the arrow's slot, so it stays
        // centred and ellipsizes instead of running under the button.
        Text(
            title, color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 1,
            overflow = TextOverflow.Ellipsis, modifier = Modifier.align(Alignment.Center).padding(horizontal = 56.dp),
        )
    }
}
