/*
 * Holds the new-post draft as Compose state and submits it. submit checks the title, then the
 * content, sets isSubmitting, and sends the trimmed text with the image uris. On success it calls
 * onDone; an IO failure becomes the error text.
 */
package com.cymedor.ui.profile

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.ForumRepository
import com.cymedor.data.newPost
import kotlinx.coroutines.launch
import java.io.IOException

class NewPostViewModel(private val repository: ForumRepository) : ViewModel() {
    var title by mutableStateOf("")
    var content by mutableStateOf("")
    val images = mutableStateListOf<ImageItem>()
    var error by mutableStateOf<String?>(null)
        private set
    var isSubmitting by mutableStateOf(false)
        private set

    // The image row is keyed by uri, so a picture picked twice is added once.
    fun addImages(uris: List<Uri>) {
        // Example: with images [a] and uris [a, b, b], distinct gives [a, b] and the filter leaves
        // [b], so only b is added.
        images += uris.distinct().filter { u -> images.none { it.uri == u } }.map(::ImageItem)
    }

    fun removeImage(item: ImageItem) {
        images -= item
    }

    fun clearError() {
        error = null
    }

    fun submit(fid: Int, onDone: () -> Unit) {
        if (isSubmitting) return
        // A valid form writes null here, so an earlier message disappears once the user fixes the
        // form and submits again.
        error = when {
            title.isBlank() -> "请输入标题"
            content.isBlank() -> "请输入内容"
            else -> null
        }
        if (error != null) return
        isSubmitting = true
        viewModelScope.launch {
            try {
                repository.newPost(fid, title.trim(), content.trim(), images.map { it.uri })
                onDone()
            } catch (e: IOException) {
                error = e.message ?: "发布失败"
            }
            // This runs after both success and IO failure, so the form can be submitted again.
            isSubmitting = false
        }
    }
}

/** Tapping a thumbnail's corner button drops that image. */
internal fun newPostImageClick(vm: NewPostViewModel, item: ImageItem): () -> Unit = { vm.removeImage(item) }
