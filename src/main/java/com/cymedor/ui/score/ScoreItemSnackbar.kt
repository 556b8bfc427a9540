/*
 * Wraps a SnackbarHost around the screen's host state, so messages shown through that state appear
 * wherever this is placed.
 */
package com.cymedor.ui.score

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

/**
 * 页面的 SnackbarHost。
 */
internal class ScoreItemSnackbar(private val snackbar: SnackbarHostState) {
    @Composable
    operator fun invoke() {
        SnackbarHost(snackbar)
    }
}
