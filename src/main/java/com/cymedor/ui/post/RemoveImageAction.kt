package com.cymedor.ui.post

import android.net.Uri
import com.cymedor.ui.profile.ImageItem

/** Removal callback for one image in ReplySheet: passes the item's uri to onRemoveImage. */
internal class RemoveImageAction(
    private val onRemoveImage: (Uri) -> Unit,
    private val item: ImageItem
) : () -> Unit {
    override fun invoke() {
        // Reads item.uri when the action runs, not when it is created.
        onRemoveImage(item.uri)
    }
}
