/*
 * Draws a button with fully rounded ends, the app's red fill and white content, showing text as
 * its label and passing taps straight to onClick.
 */
package com.cymedor.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.cymedor.ui.theme.hupuRed

/** Round red button with a short label (重试 and the like). */
@Composable
fun PillButton(text: String, onClick: () -> Unit) {
    // RoundedCornerShape(50) is a percentage, so each corner takes half the height and the ends
    // become semicircles.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(containerColor = hupuRed, contentColor = Color.White),
    ) {
        Text(text)
    }
}
