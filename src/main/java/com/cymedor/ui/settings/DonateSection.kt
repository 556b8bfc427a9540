/*
 * Builds the donation card for the settings screen: a heading, a short appeal, the bundled payment
 * QR image and a full-width button that saves that image. The button passes the view model,
 * context and launcher unchanged to onSaveQr. The card keeps no state of its own, and any launcher
 * result is handled by the callback given where the caller created the launcher.
 */
package com.cymedor.ui.settings

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import com.cymedor.R
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textTertiary

@Composable
internal fun DonateSection(
    model: SettingsViewModel,
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) {
    Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("支持开发者", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        Text("如果这个 app 对你有帮助，欢迎扫码请我喝杯咖啡 ☕", color = textTertiary, fontSize = 12.sp, lineHeight = 18.sp)
        Spacer(Modifier.height(14.dp))
        // The QR comes from a local drawable resource loaded through Coil. The fixed 220dp square
        // with Fit scaling keeps the whole code visible without cropping, and the 12dp clip rounds
        // its corners to match the button below.
        AsyncImage(model = R.drawable.payme, contentDescription = "收款码",
            modifier = Modifier.size(220.dp).clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.Fit)
        Spacer(Modifier.height(14.dp))
        Button(onClick = { onSaveQr(model, context, permissionLauncher) }, modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = hupuRed)) { DonateButtonLabel() }
    }
}

/**
 * Button content runs in a RowScope, so the icon, the 6dp spacer and the text line up
 * horizontally. The icon has no content description because the text beside it already names the
 * action.
 */
@Composable
private fun DonateButtonLabel() {
    Icon(Icons.Default.Download, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.size(6.dp))
    Text("保存收款码到相册", fontWeight = FontWeight.Medium)
}
