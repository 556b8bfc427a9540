/*
 * Builds a user profile screen where two pill-shaped tabs switch between a thread list and a reply
 * list. Each list gets its own view model, which Koin supplies by default. UserSpaceScreen holds
 * the selected tab index and passes it to UserSpacePills, which reports taps back through
 * onSelect. That index then decides which list body fills the rest of the column. The top bar is
 * drawn after the content column inside the same Box, so it lies on top of the content.
 */
package com.cymedor.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.cymedor.ui.components.HupuTopBar
import com.cymedor.ui.theme.HazeScope
import com.cymedor.ui.theme.appBg
import com.cymedor.ui.theme.hazeSource
import com.cymedor.ui.theme.hupuTopBarHeight
import com.cymedor.ui.theme.isDarkTheme
import com.cymedor.ui.theme.textSecondary
import org.koin.androidx.compose.koinViewModel

/**
 * 用户主页：上方为渐变药丸 Tab（发帖 / 回帖），下方为对应列表。
 */
@Composable
fun UserSpaceScreen(
    onPostClick: (String) -> Unit,
    onBack: () -> Unit,
    threadViewModel: UserThreadListViewModel = koinViewModel(),
    replyViewModel: UserReplyListViewModel = koinViewModel(),
) {
    // Tab 0 shows threads and any other value shows replies. The value lives in remember, not
    // rememberSaveable, so it survives recomposition but resets to 0 when the activity is
    // recreated.
    var tab by remember { mutableStateOf(0) }
    HazeScope {
        Box(
            Modifier
                .fillMaxSize()
                .background(appBg),
            contentAlignment = Alignment.TopStart,
        ) {
            // Only this content column is passed to hazeSource; the top bar below is outside it.
            Column(
                Modifier
                    .fillMaxSize()
                    .hazeSource(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // 为顶栏留出空间，Tab 位于其下方
                Spacer(Modifier.height(hupuTopBarHeight + 10.dp))
                UserSpacePills(
                    selected = tab,
                    onSelect = { tab = it },
                )
                Spacer(Modifier.height(6.dp))
                // Only one list body is in composition at a time, so switching tabs removes the
                // other body. Modifier.weight(1f) gives the chosen body all the height left after
                // the two spacers and the pills.
                if (tab == 0) {
                    UserThreadListBody(
                        viewModel = threadViewModel,
                        onPostClick = onPostClick,
                        modifier = Modifier.weight(1f),
                    )
                } else {
                    UserReplyListBody(
                        viewModel = replyViewModel,
                        onPostClick = onPostClick,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            // Because the bar comes after the column and has zIndex 1, it is drawn over the
            // content. The top spacer keeps the pills from being covered by it.
            HupuTopBar("用户主页", onBack, Modifier.zIndex(1f), true)
        }
    }
}

@Composable
private fun UserSpacePills(
    selected: Int,
    onSelect: (Int) -> Unit,
) {
    // The label order must match the tab indices that UserSpaceScreen checks: index 0 is 发帖 and
    // goes with the thread list, index 1 is 回帖 and goes with the reply list.
    val labels = listOf("发帖", "回帖")
    val dark = isDarkTheme()
    // Only the unselected pills change with the theme; the selected brush is the same
    // white-to-grey gradient in both themes.
    val unselectedBrush = if (dark) {
        Brush.verticalGradient(
            colors = listOf(Color(0xFF2A2D3A), Color(0xFF1D2028)),
        )
    } else {
        Brush.verticalGradient(
            colors = listOf(Color(0xFFFF3B4C), Color(0xFFBB0012)),
        )
    }
    val selectedBrush = Brush.verticalGradient(
        colors = listOf(Color.White, Color(0xFFD8D8D8)),
    )
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Tapping the pill that is already selected still calls onSelect. The parent then writes
        // the same index again, so nothing visible changes.
        labels.forEachIndexed { index, label ->
            val isSelected = index == selected
            val shape = RoundedCornerShape(18.dp)
            // Each pill has weight 1f, so the two pills split the row width equally after 16dp of
            // padding on each side and the 10dp gap. The shadow and background use the same shape,
            // so the shadow follows the rounded corners.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(36.dp)
                    .shadow(
                        elevation = if (isSelected) 6.dp else 2.dp,
                        shape = shape,
                        ambientColor = Color.Black.copy(alpha = 0.25f),
                        spotColor = Color.Black.copy(alpha = 0.25f),
                    )
                    .background(
                        brush = if (isSelected) selectedBrush else unselectedBrush,
                        shape = shape,
                    )
                    .clickable { onSelect(index) },
                contentAlignment = Alignment.Center,
            ) {
                // The selected pill has a light background, so its text uses textSecondary;
                // unselected pills use white text on the darker gradients.
                Text(
                    text = label,
                    color = if (isSelected) textSecondary else Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.5.sp,
                )
            }
        }
    }
}
