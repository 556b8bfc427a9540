/*
 * Draws the profile tab: an avatar beside either the user's name or a login button, a "我的" card of
 * entries for the user's threads, replies, recommendations, favorites and messages, and the list
 * of followed zones. State comes from ProfileViewModel, which reloads each time the screen enters
 * composition. Navigation goes out through callbacks, and the uid from state is passed to the user
 * list routes.
 */
package com.cymedor.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.cymedor.ui.home.PillButton
import com.cymedor.ui.theme.appBg
import com.cymedor.ui.theme.bgGray
import com.cymedor.ui.theme.hupuRed
import com.cymedor.ui.theme.localBottomBarHeight
import com.cymedor.ui.theme.textPrimary
import com.cymedor.ui.theme.textTertiary
import com.cymedor.ui.zone.FollowedZoneRow
import com.cymedor.ui.zone.SectionCard
import org.koin.androidx.compose.koinViewModel

@Composable
fun ProfileScreen(
    onLoginWebview: () -> Unit,
    onNavigateToUserPosts: (String) -> Unit,
    onNavigateToUserThreads: (String) -> Unit,
    onNavigateToUserRecommend: (String) -> Unit,
    onNavigateToZone: (Int, String) -> Unit,
    onNavigateToMessages: () -> Unit,
    onNavigateToFavorites: () -> Unit,
    vm: ProfileViewModel = koinViewModel(),
) {
    val state by vm.state.collectAsState()
    // Runs each time the tab is shown again, e.g. back from sign-in.
    LaunchedEffect(Unit) { vm.load() }
    // verticalScroll comes before the paddings, so the status bar inset and bottom space sit
    // inside the scrolling content. The bottom bar's height is added so the last card can scroll
    // clear of it.
    Column(
        Modifier
            .fillMaxSize()
            .background(appBg)
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .padding(top = 12.dp, bottom = 16.dp + localBottomBarHeight.current),
    ) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The avatar is drawn even when signed out; the grey circle fills the 56 dp spot
            // whenever no image has loaded.
            AsyncImage(
                model = state.avatar, contentDescription = null, contentScale = ContentScale.Crop,
                modifier = Modifier.size(56.dp).clip(CircleShape).background(bgGray),
            )
            Spacer(Modifier.width(14.dp))
            if (state.loggedIn) {
                // A failed profile fetch shows its message where the name would be.
                Text(state.error ?: state.name, color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            } else {
                Column {
                    PillButton("登录", onClick = onLoginWebview)
                    Text("登录后查看发帖、回帖、收藏和消息", color = textTertiary, fontSize = 12.sp)
                }
            }
        }
        // The entries require a session. The three user lists receive state.uid, while the
        // favorites and messages routes take no id.
        if (state.loggedIn) {
            SectionCard("我的") {
                ProfileEntry(Icons.AutoMirrored.Filled.Article, "我的发帖") { onNavigateToUserThreads(state.uid) }
                ProfileEntry(Icons.Default.ChatBubbleOutline, "我的回帖") { onNavigateToUserPosts(state.uid) }
                ProfileEntry(Icons.Default.ThumbUp, "我的推荐") { onNavigateToUserRecommend(state.uid) }
                ProfileEntry(Icons.Default.Star, "收藏", onNavigateToFavorites)
                ProfileEntry(Icons.Default.Notifications, "消息", onNavigateToMessages)
            }
        }
        // Zones come from the local database, so this card shows whether or not the user is signed
        // in, and it is hidden when no zones are followed.
        if (state.zones.isNotEmpty()) {
            SectionCard("关注的专区") {
                // Each row's follow button unfollows that zone, which deletes it locally and
                // reloads the list in place.
                state.zones.forEach { zone ->
                    FollowedZoneRow(zone, onClick = { onNavigateToZone(zone.topicId, zone.topicName) }, onFollowClick = { vm.unfollow(zone.topicId) })
                }
            }
        }
    }
}

/**
 * One tappable row of the entries card: a red icon, a label that takes the spare width, and a
 * trailing arrow.
 */
@Composable
private fun ProfileEntry(icon: ImageVector, label: String, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row takes the tap and its ripple.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = hupuRed, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(12.dp))
        Text(label, color = textPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = textTertiary)
    }
}
