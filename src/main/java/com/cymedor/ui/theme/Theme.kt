package com.cymedor.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Fixed colours, the same in both themes.
val HupuRed = Color(0xFFEA0E20)
val BgGray = Color(0xFFF2F3F5)
val HeaderBg = Color(0xFFFFFFFF)
val TxLight = Color(0xFF666A73)

@Composable
fun isDarkTheme(): Boolean = isSystemInDarkTheme()

// Theme values: each one follows the system dark mode.
val hupuRed: Color @Composable get() = if (isDarkTheme()) Color(0xFFFF4A57) else HupuRed
val textPrimary: Color @Composable get() = if (isDarkTheme()) Color(0xFFE8E9ED) else Color(0xFF1F2329)
val textSecondary: Color @Composable get() = if (isDarkTheme()) Color(0xFFB0B3BC) else TxLight
val textTertiary: Color @Composable get() = if (isDarkTheme()) Color(0xFF80848E) else Color(0xFF9A9EA7)
val cardBg: Color @Composable get() = if (isDarkTheme()) Color(0xFF1D2028) else Color.White
val appBg: Color @Composable get() = if (isDarkTheme()) Color(0xFF121418) else BgGray
val bgGray: Color @Composable get() = if (isDarkTheme()) Color(0xFF2A2D3A) else Color(0xFFE6E8EB)
val dividerColor: Color @Composable get() = if (isDarkTheme()) Color(0xFF2E313B) else Color(0xFFE3E5E8)
val hotColor: Color @Composable get() = Color(0xFFFF9F0A)

val hupuTopBarHeight: Dp = 56.dp

/** Height of the bottom navigation bar, so lists can leave room above it. */
val localBottomBarHeight = compositionLocalOf { 0.dp }

@Composable
fun CymeDorTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isDarkTheme()) darkColorScheme(primary = hupuRed) else lightColorScheme(primary = HupuRed),
        content = content,
    )
}

// The blur library is not available here: bars are plain translucent surfaces, and a haze
// scope or source only passes its content through.
@Composable
fun HazeScope(content: @Composable () -> Unit) = content()

fun Modifier.hazeSource(): Modifier = this

@Composable
fun Modifier.hazeBar(): Modifier = background(cardBg.copy(alpha = 0.94f))

/**
 * Content fills the screen under a translucent top bar; it gets the bar's measured height so it
 * can start below it.
 */
@Composable
fun HazeTopBarScaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable (Modifier) -> Unit,
    content: @Composable (Dp) -> Unit,
) {
    val density = LocalDensity.current
    var barHeight by remember { mutableStateOf(0.dp) }
    Box(modifier) {
        content(barHeight)
        // Measured around the bar, as a bar may not apply the modifier it is given.
        Box(Modifier.fillMaxWidth().onSizeChanged { barHeight = with(density) { it.height.toDp() } }) {
            topBar(Modifier.fillMaxWidth().hazeBar())
        }
    }
}
