/*
 * Draws the app's bottom navigation bar and turns taps on it into navigation or scroll-to-top
 * requests. The bar's measured height is written into the shared bottomBarHeight state so other
 * layout can read it. Each entry in navItems becomes an equal-width cell, and a cell counts as
 * selected when currentRoute equals its route. Tapping an unselected cell navigates to its route
 * with saved and restored tab state. Tapping the selected cell increments one of three shared
 * counters that screens read as a scroll-to-top signal.
 */
package com.cymedor.ui.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.cymedor.ui.theme.dividerColor
import com.cymedor.ui.theme.hazeBar
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textSecondary

// Bottom navigation bar content
internal class AppNavigationContent(
    val showBottomBar: Boolean,
    val density: Density,
    val bottomBarHeight: MutableState<Dp>,
    val currentRoute: String?,
    val navController: NavHostController,
    val homeScrollTrigger: MutableState<Int>,
    val zoneScrollTrigger: MutableState<Int>,
    val scoreScrollTrigger: MutableState<Int>,
) {
    @Composable
    operator fun invoke() {
        // When the flag is false nothing is composed, so bottomBarHeight keeps whatever value it
        // last held instead of dropping to zero.
        if (showBottomBar) {
                    // onSizeChanged reports pixels, which density converts to Dp; for example, a
                    // height of 168 px at density 3 is stored as 56.dp.
                    Column(
                        modifier = Modifier.fillMaxWidth()
                            .onSizeChanged { size ->
                                bottomBarHeight.value = with(density) { size.height.toDp() }
                            }
                            .hazeBar(),
                    ) {
                        HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
                        // navigationBarsPadding lies inside the measured Column, so the stored
                        // height includes the system navigation inset as well as the 8.dp vertical
                        // padding.
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .navigationBarsPadding()
                                .padding(horizontal = 0.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Every cell has weight 1f, so with four items each takes a quarter of
                            // the width.
                            navItems.forEach { item ->
                                val selected = currentRoute == item.route
                                // The clip comes before clickable so the press ripple is drawn
                                // inside the rounded 12.dp shape.
                                Column(
                                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp))
                                        .clickable {
                                            // Tapping the current tab asks its screen to scroll to top
                                            if (selected) {
                                                // Only the change in a counter matters, not its
                                                // value; a reselected route other than these three
                                                // does nothing.
                                                when (item.route) {
                                                    "home" -> homeScrollTrigger.value++
                                                    "zone_list" -> zoneScrollTrigger.value++
                                                    "score" -> scoreScrollTrigger.value++
                                                }
                                            } else {
                                                navController.navigate(item.route) {
                                                    // This pops every destination above the graph's
                                                    // start destination and saves their state, so
                                                    // switching tabs does not pile entries onto the back
                                                    // stack.
                                                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                                                    // This prevents a second copy of the destination
                                                    // when it is already on top of the stack.
                                                    launchSingleTop = true
                                                    // This brings back the state saved when the tab was
                                                    // last popped, such as its scroll position.
                                                    restoreState = true
                                                }
                                            }
                                        }
                                        .padding(horizontal = 0.dp, vertical = 6.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    // The selected flag changes the icon image, the tint, and the
                                    // label style below together.
                                    Icon(
                                        imageVector = if (selected) item.selectedIcon else item.unselectedIcon,
                                        contentDescription = item.label,
                                        modifier = Modifier.size(22.dp),
                                        tint = if (selected) hupuRed else textSecondary,
                                    )
                                    Spacer(Modifier.height(3.dp))
                                    Text(
                                        text = item.label,
                                        color = if (selected) hupuRed else textSecondary,
                                        fontSize = 12.sp,
                                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                                    )
                                }
                            }
                        }
                    }
        }
    }
}
