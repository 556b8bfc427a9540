/*
 * Builds the zone discovery screen. It collects three view-model flows and shows a spinner, an
 * error with a retry button, or the loaded feed. The feed can hold up to three kinds of section:
 * the followed zones, the hot zones from category 0 in one sideways row, and a fixed-width grid
 * for each other category. Zone taps are passed to the caller through onZoneClick. Follow and
 * unfollow taps go back to the view model, and the followedIds flow decides how each grid badge
 * looks. The internal helpers below build the cards, rows and cells.
 */
package com.cymedor.ui.zone

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.cymedor.data.local.FollowedZoneEntity
import com.cymedor.data.model.Zone
import com.cymedor.ui.home.PillButton
import com.cymedor.ui.theme.HazeTopBarScaffold
import com.cymedor.ui.theme.appBg
import com.cymedor.ui.theme.bgGray
import com.cymedor.ui.theme.cardBg
import com.cymedor.ui.theme.dividerColor
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.localBottomBarHeight
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textSecondary
import com.cymedor.ui.theme.textTertiary
import org.koin.androidx.compose.koinViewModel

/**
 * Cells per grid row. It sets both the chunk size and the number of filler spacers. For example,
 * 12 zones become rows of 5, 5 and 2, and the last row gets 3 spacers.
 */
internal const val ZONE_GRID_COLUMNS = 5

// ZoneListScreen contains Discovery UI. Data and follow decisions stay in ZoneListViewModel.
@Composable
fun ZoneListScreen(
    onZoneClick: (topicId: Int, topicName: String) -> Unit,
    onSearchClick: () -> Unit,
    scrollToTopTrigger: Int = 0,
    vm: ZoneListViewModel = koinViewModel(),
) {
    // Each flow is collected on its own, so a new emission from any of them recomposes the screen.
    val state by vm.state.collectAsState()
    // This id set marks grid cells as followed, while the entity list below fills the followed
    // section, so the two parts of the screen read separate flows.
    val followedIds by vm.followedIds.collectAsState()
    val followed by vm.followedZones.collectAsState()
    // The list state is remembered at the top rather than inside the Success branch, so the effect
    // below can scroll the same list that the LazyColumn uses.
    val listState = rememberLazyListState()

    // Tapping the active tab scrolls the discovery feed back to the start.
    LaunchedEffect(scrollToTopTrigger) {
        // The default of 0 means the first composition does not scroll. The effect runs again only
        // when the value changes, so the caller has to pass a new number for each request.
        if (scrollToTopTrigger > 0) listState.animateScrollToItem(0)
    }

    // The content lambda receives the top bar's height, which the list uses as its top padding.
    HazeTopBarScaffold(
        Modifier.background(appBg),
        topBar = { bar ->
            Column(modifier = bar.statusBarsPadding()) {
                Row(
                    modifier = Modifier.fillMaxWidth().height(52.dp).padding(start = 20.dp, end = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("发现专区", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                    // The weighted spacer takes the free width and pushes the search button to the
                    // end of the bar.
                    Spacer(Modifier.weight(1f))
                    IconButton(onClick = onSearchClick) {
                        Icon(Icons.Default.Search, contentDescription = "搜索", tint = textSecondary)
                    }
                }
                HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
            }
        },
    ) { topBarHeight ->
        Box(modifier = Modifier.fillMaxSize()) {
            // The delegated state is copied into a local value so each branch can smart-cast it
            // and read its own fields, such as message or categories.
            when (val uiState = state) {
                is ZoneListUiState.Loading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = hupuRed,
                )

                is ZoneListUiState.Error -> Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(uiState.message, color = hupuRed)
                    Spacer(Modifier.height(12.dp))
                    // Retry is handed to the view model; this screen only reacts to the state it
                    // emits next.
                    PillButton("重试", onClick = vm::retry)
                }

                is ZoneListUiState.Success -> {
                    // Category id 0 holds the hot zones; every other category is shown as a grid.
                    val hot = uiState.categories.firstOrNull { it.categoryId == 0 }
                    // Categories with id 0 are left out here. So if two categories have id 0, only
                    // the first is shown, as the hot row, and the other is dropped.
                    val all = uiState.categories.filter { it.categoryId != 0 }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        // Content starts below the top bar and ends above the bottom bar.
                        contentPadding = PaddingValues(
                            top = topBarHeight + 12.dp,
                            bottom = 16.dp + localBottomBarHeight.current,
                        ),
                    ) {
                        // The followed card is left out entirely when the list is empty, so no
                        // empty title is shown.
                        if (followed.isNotEmpty()) {
                            // Each section is one lazy item without a key, so a whole category
                            // grid is composed at once and items are matched by their position.
                            item {
                                SectionCard("我的关注") {
                                    followed.forEach { entity ->
                                        FollowedZoneRow(
                                            entity,
                                            onClick = { onZoneClick(entity.topicId, entity.topicName) },
                                            onFollowClick = { vm.unfollow(entity.topicId) },
                                        )
                                    }
                                }
                            }
                        }
                        if (hot != null) {
                            item {
                                SectionCard(hot.categoryName) {
                                    // Hot zones sit in one row that scrolls sideways inside the
                                    // card. Its scroll offset is remembered separately from the
                                    // vertical list.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .horizontalScroll(rememberScrollState())
                                            .padding(horizontal = 8.dp, vertical = 8.dp),
                                    ) {
                                        hot.zones.forEach { zone ->
                                            HotIcon(zone, onClick = { onZoneClick(zone.topicId, zone.topicName) })
                                        }
                                    }
                                }
                            }
                        }
                        all.forEach { category ->
                            item {
                                SectionCard(category.categoryName) {
                                    // A category with no zones yields no rows, so only its title
                                    // and divider are shown.
                                    category.zones.chunked(ZONE_GRID_COLUMNS).forEach { rowZones ->
                                        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp)) {
                                            rowZones.forEach { zone ->
                                                ZoneGridCell(
                                                    zone,
                                                    followed = zone.topicId in followedIds,
                                                    modifier = Modifier.weight(1f),
                                                    onClick = { onZoneClick(zone.topicId, zone.topicName) },
                                                    onFollowClick = { vm.toggleFollow(zone) },
                                                )
                                            }
                                            // Keeps cells of a short last row the same width as the others.
                                            repeat(ZONE_GRID_COLUMNS - rowZones.size) {
                                                Spacer(Modifier.weight(1f))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Wraps a section in a rounded, raised card with a small title and a divider. Content runs in
 * ColumnScope, so callers stack rows or grid lines directly under the divider.
 */
@Composable
internal fun SectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The horizontal padding insets the card from the screen edges, and the bottom padding leaves
    // a 10dp gap before the next card in the list.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .padding(bottom = 10.dp),
        shape = RoundedCornerShape(16.dp),
        color = cardBg,
        shadowElevation = 4.dp,
    ) {
        Column {
            Text(title, modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp), color = textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
            content()
        }
    }
}

/**
 * Shows one followed zone as a full-width row. Tapping the row opens the zone, and the chip at the
 * end unfollows it.
 */
@Composable
internal fun FollowedZoneRow(entity: FollowedZoneEntity, onClick: () -> Unit, onFollowClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The logo has no content description because the zone name is shown as text right beside
        // it.
        AsyncImage(model = entity.topicLogo, contentDescription = null, modifier = Modifier.size(40.dp).clip(CircleShape).background(appBg), contentScale = ContentScale.Crop)
        Spacer(Modifier.width(12.dp))
        // The weighted name takes the leftover width, which keeps the chip at the right edge
        // whatever the name's length.
        Text(entity.topicName, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium, modifier = Modifier.weight(1f))
        // The chip has its own clickable, so a tap on it handles the unfollow and does not open
        // the zone.
        FollowedChip(onFollowClick)
    }
}

/**
 * Shows one zone in the hot row: a fixed 52dp column with a 48dp round logo and a one-line name
 * that is cut off with an ellipsis when too long.
 */
@Composable
internal fun HotIcon(zone: Zone, onClick: () -> Unit) {
    Column(
        modifier = Modifier.width(52.dp).clickable(onClick = onClick).padding(vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AsyncImage(model = zone.topicLogo, contentDescription = zone.topicName, modifier = Modifier.size(48.dp).clip(CircleShape).background(appBg), contentScale = ContentScale.Crop)
        Spacer(Modifier.height(4.dp))
        Text(zone.topicName, color = textPrimary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center)
    }
}

/**
 * Shows one grid cell. The caller's modifier comes first, which lets the row give the cell its
 * weight before the click and padding are added.
 */
@Composable
internal fun ZoneGridCell(zone: Zone, followed: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit, onFollowClick: () -> Unit) {
    Column(modifier = modifier.clickable(onClick = onClick).padding(horizontal = 2.dp, vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box {
            // The logo sits in a Box so the follow badge can be placed over its top-right corner.
            AsyncImage(model = zone.topicLogo, contentDescription = zone.topicName, modifier = Modifier.size(42.dp).clip(CircleShape).background(appBg), contentScale = ContentScale.Crop)
            // Follow toggle. The whole cell opens the zone; only this small badge toggles.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(if (followed) bgGray else hupuRed)
                    .clickable(onClick = onFollowClick),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = if (followed) Icons.Default.Check else Icons.Default.Add,
                    contentDescription = if (followed) "取消关注" else "关注",
                    modifier = Modifier.size(13.dp),
                    tint = if (followed) textSecondary else Color.White,
                )
            }
        }
        Spacer(Modifier.height(5.dp))
        // Names are kept to one line with an ellipsis so that every cell in a row keeps the same
        // height.
        Text(zone.topicName, color = textPrimary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center)
    }
}

/**
 * Draws the pill that marks a zone as followed and calls onClick when tapped. It has no state of
 * its own and always shows the followed look.
 */
@Composable
private fun FollowedChip(onClick: () -> Unit) {
    // A corner radius of 15dp on a 30dp height gives fully round ends. The minimum width keeps the
    // pill from getting too narrow.
    Box(
        modifier = Modifier
            .height(30.dp)
            .defaultMinSize(minWidth = 64.dp)
            .background(appBg, RoundedCornerShape(15.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(11.dp),
                tint = textTertiary,
            )
            Spacer(Modifier.width(3.dp))
            Text(
                text = "已关注",
                color = textTertiary,
                fontSize = 12.sp,
            )
        }
    }
}
