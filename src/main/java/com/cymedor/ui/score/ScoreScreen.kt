/*
 * Draws the match schedule and one match's rating boards. Both screens go through ScoreLoadBox,
 * which shows a spinner, an error with retry, or the content. The schedule flattens days into date
 * rows and match rows, scrolls once to the anchor match, and opens a match on tap. The match page
 * shows the match card and then one card per board, whose rows open a score item. MatchCard is
 * shared by both screens.
 */
package com.cymedor.ui.score

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.HomeMatch
import com.cymedor.ui.components.HupuTopBar
import com.cymedor.ui.home.PillButton
import com.cymedor.ui.theme.*
import com.cymedor.ui.zone.SectionCard
import org.koin.androidx.compose.koinViewModel

@Composable
fun ScoreScreen(
    onEventClick: (bizType: String, bizNo: String) -> Unit,
    scrollTrigger: Int = 0,
    vm: ScoreViewModel = koinViewModel(),
) {
    // Read with by, so each new ScoreLoadState recomposes the screen.
    val state by vm.state.collectAsState()
    val listState = rememberLazyListState()
    // Scrolled to the anchor once; coming back from a match keeps the user's place.
    var anchored by rememberSaveable { mutableStateOf(false) }
    // Re-tapping the tab scrolls to the top; the first composition (0) does not.
    LaunchedEffect(scrollTrigger) {
        if (scrollTrigger > 0) listState.animateScrollToItem(0)
    }
    HazeTopBarScaffold(
        Modifier.background(appBg),
        topBar = { bar -> HupuTopBar("比分", onBack = {}, modifier = bar, showBack = false) },
    ) { topBarHeight ->
        ScoreLoadBox(state, onRetry = vm::load) { schedule ->
            // One flat list: each day's date, then its matches.
            val rows = remember(schedule) { schedule.days.flatMap { listOf<Any>(it.date) + it.matches } }
            LaunchedEffect(rows) {
                // indexOfFirst gives -1 when no match has the anchor id, and then there is no
                // scroll.
                val anchor = rows.indexOfFirst { it is HomeMatch && it.matchId == schedule.anchorMatchId }
                if (!anchored && anchor >= 0) listState.scrollToItem(anchor)
                // Set even when no anchor was found, so a later reload never moves the list.
                anchored = true
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(top = topBarHeight + 8.dp, bottom = 16.dp + localBottomBarHeight.current),
            ) {
                items(rows) { row ->
                    if (row is HomeMatch) {
                        // The click goes in through the modifier, so the whole card opens the
                        // match.
                        MatchCard(row, Modifier.clickable { onEventClick(row.bizType, row.bizNo) })
                    } else {
                        // Any row that is not a match is a day's date, shown by its toString.
                        Text(row.toString(), Modifier.padding(20.dp, 8.dp), color = textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

@Composable
fun ScoreDetailScreen(
    bizType: String,
    bizNo: String,
    onItemClick: (bizType: String, bizNo: String) -> Unit,
    onBack: () -> Unit,
    vm: ScoreDetailViewModel = koinViewModel(),
) {
    val state by vm.state.collectAsState()
    // Runs on every visit, so a rating just given shows in the average on return.
    LaunchedEffect(bizType, bizNo) { vm.load(bizType, bizNo) }
    HazeTopBarScaffold(
        Modifier.background(appBg),
        topBar = { bar -> HupuTopBar("比赛评分", onBack = onBack, modifier = bar) },
    ) { topBarHeight ->
        ScoreLoadBox(state, onRetry = { vm.load(bizType, bizNo) }) { (match, boards) ->
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = topBarHeight + 8.dp, bottom = 16.dp)) {
                item { MatchCard(match, Modifier.padding(bottom = 10.dp)) }
                // With no boards this note shows under the match card instead.
                if (boards.isEmpty()) {
                    item { Text("本场暂无评分", Modifier.padding(32.dp), color = textTertiary) }
                }
                items(boards) { board ->
                    SectionCard(board.title) {
                        Text(board.raterText, Modifier.padding(14.dp, 8.dp), color = textTertiary, fontSize = 12.sp)
                        // A board's items sit in its card, not as lazy rows of their own.
                        board.items.forEach { item ->
                            Row(
                                Modifier.fillMaxWidth().clickable { onItemClick(item.bizType, item.bizNo) }.padding(14.dp, 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(item.name, Modifier.weight(1f), color = textPrimary, fontSize = 15.sp)
                                // Shown with one decimal, e.g. 8.05 may show as "8.1" or "8.0"
                                // depending on how the double is stored.
                                Text("%.1f".format(item.score), color = hotColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** A schedule row, and the head of the match page. */
@Composable
internal fun MatchCard(match: HomeMatch, modifier: Modifier = Modifier) {
    Surface(Modifier.fillMaxWidth().padding(14.dp, 5.dp), shape = RoundedCornerShape(12.dp), color = cardBg) {
        // The caller's modifier goes inside, so a click ripple keeps the round corners.
        Row(modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(match.home.name, Modifier.weight(1f), color = textPrimary, fontSize = 15.sp, textAlign = TextAlign.End)
            Column(Modifier.width(120.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // A match not started yet has no score.
                val score = if (match.home.score.isEmpty()) "VS" else "${match.home.score} : ${match.away.score}"
                Text(score, color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // Only the status "进行中" is red; any other status is grey.
                Text("${match.startTime} ${match.status}", color = if (match.status == "进行中") hupuRed else textTertiary, fontSize = 11.sp)
                // The series line appears only when a series score is present.
                if (match.home.seriesScore.isNotEmpty()) {
                    Text("总比分 ${match.home.seriesScore}-${match.away.seriesScore}", color = textTertiary, fontSize = 11.sp)
                }
            }
            Text(match.away.name, Modifier.weight(1f), color = textPrimary, fontSize = 15.sp)
        }
    }
}

/** A spinner until the data comes, or the error with a retry button. */
@Composable
internal fun <T> ScoreLoadBox(state: ScoreLoadState<T>, onRetry: () -> Unit, content: @Composable (T) -> Unit) {
    // Checked first, so when data is there a later error does not replace it.
    val data = state.data
    Box(Modifier.fillMaxSize()) {
        when {
            data != null -> content(data)
            // The error shows only while no data has arrived yet.
            state.error != null -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(state.error, color = hupuRed)
                Spacer(Modifier.height(12.dp))
                PillButton("重试", onClick = onRetry)
            }
            else -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = hupuRed)
        }
    }
}
