/*
 * Shows the trailing part of the update row, chosen from the observed UpdateUiState: a small
 * spinner while a check is running, otherwise a check-for-updates text.
 */
package com.cymedor.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cymedor.ui.theme.hupuRed

@Composable
internal fun RowScope.CheckUpdateLabel(updateState: State<UpdateUiState>) {
    // Reading value here subscribes this label to the state, so it swaps between spinner and text
    // when checking changes.
    if (updateState.value.checking) {
        CircularProgressIndicator(Modifier.size(14.dp), color = hupuRed, strokeWidth = 2.dp)
    } else {
        Text("检查更新", color = hupuRed, fontWeight = FontWeight.Medium)
    }
}
