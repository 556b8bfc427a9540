/*
 * Draws the auto-mirrored back-arrow icon, tinted with the colour given at construction.
 */
package com.cymedor.ui.zone

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class ZoneDetailBackIcon(private val onHeader: Color) {
    @Composable
    operator fun invoke() {
        // The auto-mirrored arrow flips in right-to-left layouts, and the string is the icon's
        // accessibility description.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回", tint = onHeader)
    }
}
