/*
 * Draws the list's loading row as a small centered spinner and asks the view model for more
 * comments while the row is composed. The effect keyed on the cursor runs once when the row enters
 * composition. It runs again whenever the UI state's cursor changes, cancelling the previous run,
 * and stops when the row leaves composition.
 */
package com.cymedor.ui.score

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymedor.ui.theme.hupuRed

internal class ScoreItemLoadingItem(
    private val vm: ScoreItemViewModel,
    private val state: State<ScoreItemUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Requests the next page of comments each time the cursor changes.
        LaunchedEffect(state.value.cursor) { vm.loadComments() }
        // The full-width box with 16 dp padding centers the 22 dp spinner across the whole row.
        Box(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = hupuRed,
                strokeWidth = 2.dp,
            )
        }
    }
}
