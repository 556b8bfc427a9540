/*
 * Shows one topic zone's post list, with a top bar tinted by the zone's own colour, a button that
 * flips between two sort tabs, and a post button for logged-in users. The screen reads everything
 * from ZoneDetailViewModel's state flow and sends back only init, switchTab and the callbacks. The
 * list body is built by ZoneDetailBoxContent, which can render each post with ZonePostCard;
 * TagChip is used only inside a card's bottom row.
 */
package com.cymedor.ui.zone

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.Post
import com.cymedor.ui.theme.HazeTopBarScaffold
import com.cymedor.ui.theme.appBg
import com.cymedor.ui.theme.cardBg
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textSecondary
import com.cymedor.ui.theme.textTertiary
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZoneDetailScreen(
    topicId: Int,
    topicName: String,
    onPostClick: (String) -> Unit,
    onBack: () -> Unit,
    onFabClick: () -> Unit = {},
    vm: ZoneDetailViewModel = koinViewModel()
) {
    // Keyed on topicId, so init runs on first composition and again only when a different topic is
    // shown, not on every recomposition.
    LaunchedEffect(topicId) { vm.init(topicId) }
    val state by vm.state.collectAsState()
    val selectedTab = state.selectedTab
    // Before zoneDetail has loaded, or when it has no bgColor, the default hex string is used, so
    // the bar tint can change once the detail arrives.
    val bgColorHex = state.zoneDetail?.bgColor ?: "#EA0E20"
    // Falls back to the theme red when the zone colour cannot be parsed
    val bgColor = remember(bgColorHex) {
        // parseColor throws on a malformed string such as "#12"; runCatching turns that into null.
        // Keying remember on the hex string means parsing reruns only when the string changes.
        runCatching { Color(android.graphics.Color.parseColor(bgColorHex)) }.getOrNull()
    } ?: hupuRed

    // A Box is used so the floating button can be drawn over the scaffold, aligned to its
    // bottom-end corner.
    Box(modifier = Modifier.fillMaxSize()) {
        // The body comes from ZoneDetailBoxContent, whose returned function is called with the
        // scaffold's content parameter. It is given its own collected state plus the view model,
        // so clicks in the list reach onPostClick.
        HazeTopBarScaffold(
            modifier = Modifier.background(appBg),
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = topicName,
                            color = textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            softWrap = false,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = textPrimary)
                        }
                    },
                    actions = {
                        TextButton(
                            onClick = {
                                vm.switchTab(if (selectedTab == 0) 1 else 0)
                            }
                        ) {
                            // The label follows selectedTab: one text for tab 0 and the other for
                            // any other value. A click on tab 0 asks for tab 1, and a click on any
                            // other value asks for tab 0.
                            Text(
                                text = if (selectedTab == 0) "最热" else "最新",
                                color = textPrimary,
                                fontSize = 14.sp
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = bgColor)
                )
            },
            content = { ZoneDetailBoxContent(vm.state.collectAsState(), vm, onPostClick)(it) }
        )

        // The button is shown only while state reports a logged-in user, and it leaves the screen
        // as soon as that flag turns false.
        if (state.isLoggedIn) {
            FloatingActionButton(
                onClick = onFabClick,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 20.dp, bottom = 20.dp),
                containerColor = hupuRed,
                contentColor = Color.White
            ) {
                Text("发布", fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Draws one post as a rounded card: an author row with an initial badge, name and time, then a
 * title of up to two lines, then tags and counts. The whole card invokes onClick.
 */
@Composable
internal fun ZonePostCard(post: Post, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 5.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = cardBg,
        shadowElevation = 4.dp
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(26.dp)
                        .clip(CircleShape)
                        .background(appBg),
                    contentAlignment = Alignment.Center
                ) {
                    // The badge shows the username's first character, or "?" when the username is
                    // empty.
                    Text(
                        text = post.username.firstOrNull()?.toString() ?: "?",
                        color = textSecondary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(Modifier.width(7.dp))
                // weight(1f) gives the name all width left after the badge and time, so a long
                // name is cut with an ellipsis while the time stays at the right edge.
                Text(
                    text = post.username,
                    modifier = Modifier.weight(1f),
                    color = textSecondary,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(text = post.time, color = textTertiary, fontSize = 11.sp)
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = post.title,
                color = textPrimary,
                fontSize = 15.sp,
                lineHeight = 22.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each chip adds its own 6dp trailing gap. With both flags set, the row is video
                // chip, 6dp, 4dp, vote chip, 6dp, then the reply count. With only the vote flag,
                // it starts with the 4dp gap.
                if (post.isVideo) TagChip("视频")
                if (post.isVote) { Spacer(Modifier.width(4.dp)); TagChip("投票") }
                Text(text = "💬 ${post.replies}", color = textTertiary, fontSize = 12.sp)
                Spacer(Modifier.width(10.dp))
                Text(text = "👍 ${post.recommendNum}", color = textTertiary, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Emits a Surface and a Spacer as two siblings into the caller's layout, so the 6dp gap after the
 * chip only spaces things horizontally when the caller is a Row, as it is in ZonePostCard.
 */
@Composable
private fun TagChip(label: String) {
    Surface(shape = RoundedCornerShape(4.dp), color = appBg) {
        Text(text = label, modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp), color = textTertiary, fontSize = 10.sp)
    }
    Spacer(Modifier.width(6.dp))
}
