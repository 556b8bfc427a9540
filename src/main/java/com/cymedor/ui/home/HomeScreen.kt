/*
 * Builds the home screen from HomeViewModel's three state flows. A header built once per view
 * model by HomeScreenAnimatedContent sits above one LazyColumn whose rows depend on the selected
 * tab: tab 1 lists hot items, while tabs 0 and 2 list posts from the feed or from the followed
 * zones. A final row shows loading, error or empty status with vm.load as retry. A lifecycle
 * observer refreshes the followed zones on each resume, and scrollToTopTrigger scrolls the list
 * back up. The other composables draw the news pager, the match chips and the pill tab row.
 */
package com.cymedor.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil3.compose.AsyncImage
import com.cymedor.data.model.*
import com.cymedor.ui.theme.*
import org.koin.androidx.compose.koinViewModel

@Composable
fun HomeScreen(
    onPostClick: (String) -> Unit,
    onTopicClick: (Long, String) -> Unit,
    onSettingsClick: () -> Unit,
    onSearchClick: () -> Unit,
    scrollToTopTrigger: Int = 0,
    vm: HomeViewModel = koinViewModel(),
) {
    // These stay State objects and are handed to the header unread, so it sees updates without
    // being rebuilt.
    val state = vm.state.collectAsState()
    val homeMatches = vm.homeMatches.collectAsState()
    val followedCount = vm.followedCount.collectAsState()
    val listState = rememberLazyListState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Zones are followed elsewhere: re-read them each time home shows (ON_RESUME also comes on adding).
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) vm.refreshFollowed()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        ObserverDisposable(lifecycleOwner, observer)
    }
    // The effect reruns only when the value changes, so a caller bumps it (1, 2, 3…) to scroll
    // again; passing the same value twice does nothing.
    LaunchedEffect(scrollToTopTrigger) {
        // The check skips the first composition with the default 0.
        if (scrollToTopTrigger > 0) listState.animateScrollToItem(0)
    }
    // Keyed on vm only: the callbacks captured here stay those of the first composition even if
    // the caller later passes new lambdas.
    val header = remember(vm) {
        HomeScreenAnimatedContent(onPostClick, vm, onSearchClick, onSettingsClick, state, homeMatches, followedCount)
    }
    // The header folds away once the first row has scrolled off and comes back at the top.
    val atTop by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 } }
    val ui = state.value
    // Tab 2 shows followedPosts; tabs 0 and 1 both pick posts, though tab 1 draws hot items
    // instead.
    val posts = if (ui.selectedTab == 2) ui.followedPosts else ui.posts
    // Emptiness follows what the tab shows (hotItems for tab 1, else the chosen post list) and
    // only decides whether the status row shows "暂无内容".
    val empty = if (ui.selectedTab == 1) ui.hotItems.isEmpty() else posts.isEmpty()

    Column(Modifier.fillMaxSize().background(appBg)) {
        // The header animates in and out as atTop flips; the LazyColumn below fills whatever
        // height is left.
        AnimatedVisibility(visible = atTop) { with(header) { invoke() } }
        // Bottom padding of localBottomBarHeight lets the last rows scroll above that height.
        LazyColumn(Modifier.fillMaxSize(), listState, PaddingValues(bottom = localBottomBarHeight.current)) {
            if (ui.selectedTab == 1) {
                val content = HotFeedItemContent(ui.hotItems, onTopicClick)
                // No key: one topic may have several headlines.
                items(ui.hotItems.size, contentType = ItemContentTypeFunction<HotItem>({ "hot" }, ui.hotItems)) { content(this, it) }
            } else {
                val content = PostItemContent(posts, onPostClick)
                // Rows are keyed by tid, so tids must be unique within the list, as LazyColumn
                // rejects duplicate keys.
                items(posts.size, ItemKeyFunction(Post::tid, posts), ItemContentTypeFunction<Post>({ "post" }, posts)) {
                    with(content) { invoke(it) }
                }
            }
            // The status row is always last; its retry vm::load reloads every server section, not
            // only the current tab.
            item { ListStatus(ui.isLoading, ui.error, "暂无内容".takeIf { empty }, vm::load) }
        }
    }
}

@Composable
fun NewsBanner(posts: List<Post>, onPostClick: (String) -> Unit) {
    // The page count comes from a lambda, so the pager follows posts.size as the banner list
    // changes.
    HorizontalPager(
        rememberPagerState { posts.size },
        Modifier.fillMaxWidth().height(220.dp),
        PaddingValues(horizontal = 14.dp),
        pageSpacing = 8.dp,
    ) { page ->
        val post = posts[page]
        // Clipping before background and clickable rounds the grey fill, the cover and the ripple
        // alike.
        Box(Modifier.fillMaxSize().clip(RoundedCornerShape(16.dp)).background(BgGray).clickable { onPostClick(post.tid) }) {
            AsyncImage(post.cover, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            // A dark band keeps the text readable over any cover.
            Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color.Black.copy(alpha = 0.45f)).padding(12.dp)) {
                if (post.label.isNotEmpty()) Box(Modifier.background(HupuRed, RoundedCornerShape(4.dp))) { NewsBannerLabel(post)() }
                Text(post.title, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

@Composable
fun TodayScoreStrip(matches: List<HomeMatch>) {
    // The chip content is rebuilt only when the match list itself changes.
    val chip = remember(matches) { TodayScoreChipItem(matches) }
    LazyRow(contentPadding = PaddingValues(horizontal = 14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(matches.size, ItemKeyFunction(HomeMatch::matchId, matches)) { chip(this, it) }
    }
}

// Fixed colours: the header is light in both themes.
@Composable
fun ScoreChip(match: HomeMatch) {
    Column(Modifier.width(132.dp).background(BgGray, RoundedCornerShape(12.dp)).padding(10.dp, 8.dp)) {
        // takeLast(5) keeps the last five characters, so a start time ending in "19:30" shows as
        // "19:30" plus the status; a shorter string shows whole.
        Text("${match.startTime.takeLast(5)} ${match.status}", color = TxLight, fontSize = 10.sp)
        // Home is always the upper row and away the lower.
        for (side in listOf(match.home, match.away)) {
            Row {
                Text(side.name, Modifier.weight(1f), color = Color.Black, fontSize = 12.sp, maxLines = 1)
                Text(side.score, color = HupuRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
fun PlasticTabRow(selectedTabIndex: Int, followedCount: Int, onTabSelected: (Int) -> Unit) {
    Row(Modifier.padding(start = 14.dp, top = 10.dp).background(BgGray, RoundedCornerShape(20.dp)).padding(3.dp)) {
        // Indexes follow this list: 0 推荐, 1 热榜, 2 关注, matching selectedTab; with 3 followed zones
        // the third label reads "关注 3".
        listOf("推荐", "热榜", "关注 $followedCount").forEachIndexed { index, label ->
            val selected = index == selectedTabIndex
            // Clipping before background and clickable gives the white pill and its ripple the
            // same rounded shape, and the padding after clickable makes the whole pill tappable.
            Text(
                label,
                Modifier.clip(RoundedCornerShape(17.dp)).background(if (selected) Color.White else Color.Transparent)
                    .clickable { onTabSelected(index) }.padding(16.dp, 6.dp),
                color = if (selected) HupuRed else TxLight,
                fontWeight = if (selected) FontWeight.Bold else null,
            )
        }
    }
}
