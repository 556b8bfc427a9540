/*
 * Builds the settings page: the signature section, a version row that checks for updates, and a
 * donate section. The update state drives an optional result text and a link that opens in the
 * browser. Saving the QR image goes through onSaveQr. Below SDK 29 it may first ask for the
 * storage permission, and the launcher callback then saves or shows a toast.
 */
package com.cymedor.ui.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.cymedor.BuildConfig
import com.cymedor.ui.components.HupuTopBar
import com.cymedor.ui.theme.appBg
import com.cymedor.ui.theme.dividerColor
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textSecondary
import org.koin.androidx.compose.koinViewModel

@Composable
fun SettingsScreen(onBack: () -> Unit, model: SettingsViewModel = koinViewModel()) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    val updateState = model.update.collectAsState()
    // Before Android 10 saving waits for this grant.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) model.saveQr(context) else Toast.makeText(context, "没有存储权限，无法保存", Toast.LENGTH_SHORT).show()
    }
    Column(Modifier.fillMaxSize().background(appBg)) {
        HupuTopBar("设置", onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            SignatureSection(model, model.signature.collectAsState(), model.signatureSaved.collectAsState())
            HorizontalDivider(color = dividerColor)
            // Tapping anywhere on the version row starts the update check.
            Row(Modifier.fillMaxWidth().clickable(onClick = model::checkUpdate).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("当前版本 ${BuildConfig.VERSION_NAME}", color = textPrimary, modifier = Modifier.weight(1f))
                CheckUpdateLabel(updateState)
            }
            // The result line shows only once the check has a result text.
            updateState.value.result?.let { Text(it, color = textSecondary, modifier = Modifier.padding(16.dp, 0.dp, 16.dp, 12.dp)) }
            // When the result has a url it shows as a red link, opened with the platform's URI
            // handler.
            updateState.value.url?.let { url ->
                Text(url, color = hupuRed, fontSize = 12.sp, modifier = Modifier.clickable { uriHandler.openUri(url) }.padding(16.dp, 6.dp))
            }
            HorizontalDivider(color = dividerColor)
            // The donate section gets the launcher so that its save action can ask for the
            // permission.
            DonateSection(model, context, permissionLauncher)
        }
    }
}

/** Saves the QR into the gallery; before Android 10 the storage permission is asked first and the launcher saves. */
internal fun onSaveQr(model: SettingsViewModel, context: Context, permissionLauncher: ManagedActivityResultLauncher<String, Boolean>) {
    val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    // SDK 29 is Android 10. From there on, or once granted, saving runs at once.
    if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        // Saving waits for the launcher callback, which runs saveQr only if the permission is
        // granted.
        permissionLauncher.launch(permission)
    } else {
        model.saveQr(context)
    }
}
