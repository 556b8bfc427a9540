/*
 * Keeps the settings screen's state in three StateFlows: the signature being edited, whether that
 * text has been saved, and the progress and result of an update check. Typing a signature clears
 * the saved flag, and only saveSignature writes the text to the repository. checkUpdate asks the
 * repository for the latest version and compares it with the build's version through
 * isNewerVersion. saveQr copies a drawable into the device's image collection on the IO dispatcher
 * and then shows a toast with the outcome.
 */
package com.cymedor.ui.settings

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.BuildConfig
import com.cymedor.R
import com.cymedor.data.ForumRepository
import com.cymedor.data.latestVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/** The update check: running, then what it found (and the new version's link). */
data class UpdateUiState(val checking: Boolean = false, val result: String? = null, val url: String? = null)

class SettingsViewModel(private val repository: ForumRepository) : ViewModel() {
    /**
     * Starts from the repository's stored signature, which is read once when the view model is
     * built.
     */
    private val _signature = MutableStateFlow(repository.signature)
    val signature = _signature.asStateFlow()
    private val _signatureSaved = MutableStateFlow(false)
    val signatureSaved = _signatureSaved.asStateFlow()
    private val _update = MutableStateFlow(UpdateUiState())
    val update = _update.asStateFlow()

    fun onSignatureChange(value: String) {
        _signature.value = value
        _signatureSaved.value = false
    }

    fun saveSignature() {
        repository.signature = _signature.value
        _signatureSaved.value = true
    }

    fun checkUpdate() {
        // A second tap while a check is running is ignored, so only one request is in flight at a
        // time.
        if (_update.value.checking) return
        // Replacing the whole state also drops the last result and link, so a stale link is not
        // shown during the new check.
        _update.value = UpdateUiState(checking = true)
        viewModelScope.launch {
            _update.value = try {
                val (latest, url) = repository.latestVersion()
                // For example, latest "1.10.0" against an installed "1.9.9" gives the new-version
                // text together with its link, while an equal version gives the up-to-date text
                // with no link.
                if (isNewerVersion(latest, BuildConfig.VERSION_NAME)) UpdateUiState(result = "发现新版本 $latest", url = url)
                else UpdateUiState(result = "已是最新版本")
            } catch (e: IOException) {
                // Only IOException becomes a result; a null message falls back to the generic
                // failure text.
                UpdateUiState(result = e.message ?: "检查更新失败")
            }
        }
    }

    /** Writes the payme image into the gallery and says whether it worked. */
    fun saveQr(context: Context) {
        // The application context goes into the coroutine, so it does not keep the caller's
        // context alive.
        val app = context.applicationContext
        viewModelScope.launch {
            // runCatching turns any exception from writeQr into false, including the IOException
            // for a missing row, so the toast always runs.
            val saved = withContext(Dispatchers.IO) { runCatching { writeQr(app) }.isSuccess }
            Toast.makeText(app, if (saved) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun writeQr(context: Context) {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            // The millisecond timestamp gives each save its own file name.
            put(MediaStore.Images.Media.DISPLAY_NAME, "payme_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // The RELATIVE_PATH column exists only from API 29, so it is set only on those
            // versions.
            if (Build.VERSION.SDK_INT >= 29) put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        // insert returns null when no row can be made; throwing here lets saveQr report the
        // failure.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: throw IOException("相册不可用")
        try {
            // Both streams are closed by use, and the drawable's bytes are copied unchanged.
            resolver.openOutputStream(uri)!!.use { out -> context.resources.openRawResource(R.drawable.payme).use { it.copyTo(out) } }
        } catch (e: Exception) {
            // No half-written picture left in the gallery.
            resolver.delete(uri, null, null)
            // The exception is rethrown so that saveQr still reports a failure after the row is
            // deleted.
            throw e
        }
    }
}

/** Whether [latest] is above [current], dotted numbers compared part by part (1.10.0 > 1.9.9). */
internal fun isNewerVersion(latest: String, current: String): Boolean {
    // Each part keeps only its digits, and a part with no digits, or with too many to fit an Int,
    // counts as 0.
    val a = latest.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    val b = current.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
        if (d != 0) return d > 0
    }
    // Every part is equal, so the version is not newer.
    return false
}
