/*
 * Builds the new-thread form for one zone: title and body fields, a row of picked image
 * thumbnails, a picker button, a publish button and an error line. Field text, images, error and
 * submit progress live in NewPostViewModel's Compose state, so the screen only reads them and
 * forwards edits. A set error is cleared by a delayed effect.
 */
package com.cymedor.ui.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymedor.ui.components.HupuTopBar
import com.cymedor.ui.home.PillButton
import com.cymedor.ui.theme.HazeTopBarScaffold
import com.cymedor.ui.theme.appBg
import com.cymedor.ui.theme.hupuRed
import org.koin.androidx.compose.koinViewModel

@Composable
fun NewPostScreen(
    fid: Int,
    zoneName: String,
    onBack: () -> Unit,
    onDone: () -> Unit,
    vm: NewPostViewModel = koinViewModel(),
) {
    // GetMultipleContents returns a list of uris, empty when cancelled, which addImages then
    // filters against the images already held.
    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents(), vm::addImages)
    // The error is read once so the effect key and the error line below see the same value in this
    // composition.
    val error = vm.error
    // Each new error restarts the 3 s timer; leaving the screen cancels it.
    LaunchedEffect(error) { if (error != null) clearErrorAfterDelay(vm) }

    HazeTopBarScaffold(
        Modifier.background(appBg),
        topBar = { bar -> HupuTopBar("发帖 · $zoneName", onBack, bar) },
    ) { topBarHeight ->
        Column(Modifier.fillMaxSize().padding(top = topBarHeight).padding(16.dp)) {
            OutlinedTextField(vm.title, { vm.title = it }, Modifier.fillMaxWidth(), placeholder = { Text("标题") }, singleLine = true)
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(vm.content, { vm.content = it }, Modifier.fillMaxWidth().height(180.dp), placeholder = { Text("正文") })
            val images = vm.images
            LazyRow {
                // Rows are keyed by each image's uri through NewPostItemsKeyIndexer, and
                // NewPostItemContent draws the thumbnail at each index.
                items(
                    images.size,
                    NewPostItemsKeyIndexer({ (it as ImageItem).uri }, images),
                    NewPostItemsContentTypeIndexer(NewPostItemsDefaultKey, images),
                ) { NewPostItemContent(it, images, vm) }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = { pickImages.launch("image/*") }) { Text("添加图片", color = hupuRed) }
                Spacer(Modifier.weight(1f))
                // The button stays tappable while publishing, but submit returns early on a second
                // tap. onDone runs only after the post has gone through.
                PillButton(if (vm.isSubmitting) "发布中…" else "发布") { vm.submit(fid, onDone) }
            }
            if (error != null) Text(error, color = hupuRed)
        }
    }
}
