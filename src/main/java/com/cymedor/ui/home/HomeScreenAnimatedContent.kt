/*
 * Holds the callbacks, view model and state holders the home header needs, and draws them as one
 * composable extension on AnimatedVisibilityScope. Because invoke reads state.value,
 * homeMatches.value and followedCount.value, the header recomposes whenever those State objects
 * change. The layout runs top to bottom: the title bar, then the banner or its loading
 * placeholder, then the score strip and the tab row. A tab click goes back to the view model
 * through vm::selectTab, which then feeds the new selectedTab back in through state.
 */
package com.cymedor.ui.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.HomeMatch
import com.cymedor.ui.theme.BgGray
import com.cymedor.ui.theme.HeaderBg
import com.cymedor.ui.theme.HupuRed
import com.cymedor.ui.theme.TxLight

/**
 * Header content shown inside HomeScreen's AnimatedVisibility: the top bar,
 * the news banner, today's score strip and the tab row.
 */
internal class HomeScreenAnimatedContent(
    private val onPostClick: (String) -> Unit,
    private val vm: HomeViewModel,
    private val onSearchClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val state: State<HomeUiState>,
    private val homeMatches: State<List<HomeMatch>>,
    private val followedCount: State<Int>,
) {
    /**
     * The AnimatedVisibilityScope receiver limits callers to AnimatedVisibility content, though
     * the body uses none of the scope's members.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
                    // The background comes before statusBarsPadding, so the header colour fills
                    // the status bar area while the content starts below it.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(HeaderBg)
                            .statusBarsPadding()
                    ) {
                        // Children stack from the top and align to the start edge, so each section
                        // sits directly under the one before it.
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // ── Top bar ────────────────────────────────────────────────────────
                            Row(
                                modifier = Modifier.fillMaxWidth().height(52.dp).padding(start = 20.dp, end = 4.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                Text(
                                    text = "虎扑",
                                    color = HupuRed,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                )
                                // The weighted spacer takes all the width left in the row, pushing
                                // both icon buttons to the end while the title stays at the start.
                                Spacer(Modifier.weight(1f))
                                // Both buttons only forward the click to the caller's callbacks;
                                // nothing is handled here.
                                IconButton(onClick = onSearchClick) {
                                    Icon(Icons.Rounded.Search, null, tint = TxLight)
                                }
                                IconButton(onClick = onSettingsClick) {
                                    Icon(Icons.Rounded.Settings, null, tint = TxLight)
                                }
                            }

                            // ── News banner ────────────────────────────────────────────────────
                            if (state.value.bannerPosts.isNotEmpty()) {
                                // Banner posts win over the loading flag: with posts present the
                                // banner shows even while loading, and when the list is empty and
                                // isLoading is false nothing is drawn.
                                NewsBanner(
                                    posts = state.value.bannerPosts,
                                    onPostClick = onPostClick,
                                )
                            } else if (state.value.isLoading) {
                                // A plain 220 dp gray block holds the banner's slot only while
                                // loading with no banner posts.
                                Box(
                                    Modifier.fillMaxWidth().height(220.dp).background(BgGray)
                                )
                            }

                            // ── Today's game scores strip ──────────────────────────────────────
                            if (homeMatches.value.isNotEmpty()) {
                                // The 10 dp gap sits inside the check, so it disappears along with
                                // the strip when there are no matches.
                                Spacer(Modifier.height(10.dp))
                                TodayScoreStrip(matches = homeMatches.value)
                            }

                            // ── TabRow ─────────────────────────────────────────────────────────
                            PlasticTabRow(
                                selectedTabIndex = state.value.selectedTab,
                                followedCount = followedCount.value,
                                onTabSelected = vm::selectTab,
                            )

                            // A fixed 12 dp gap below the tab row closes the header.
                            Spacer(Modifier.height(12.dp))
                        }
                    }
    }
}
