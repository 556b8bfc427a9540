/*
 * Shows one score item's page: a Scaffold with top bar, comment bar, snackbar and content, plus a
 * star-rating dialog that opens when showRating is true. The item loads again whenever bizType or
 * bizNo changes. The view model's one-shot messages go to the snackbar. Comment rows and the
 * header send taps back to ScoreItemViewModel: a tap starts a reply, a long press or the 亮 button
 * lights the comment, and the header's rate button opens the dialog.
 */
package com.cymedor.ui.score

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cymedor.data.model.ScoreComment
import com.cymedor.data.model.ScoreItemDetail
import com.cymedor.ui.theme.*
import org.koin.androidx.compose.koinViewModel

@Composable
fun ScoreItemScreen(
    bizType: String,
    bizNo: String,
    onBack: () -> Unit,
    vm: ScoreItemViewModel = koinViewModel(),
) {
    val state = vm.state.collectAsState()
    val showRating = remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    // Keyed on the item, so recomposition does not reload; opening another item does.
    LaunchedEffect(bizType, bizNo) { vm.load(bizType, bizNo) }
    // Keyed on vm, so one collector runs for the screen's life. showSnackbar suspends until the
    // bar goes, so messages show one after another.
    LaunchedEffect(vm) { vm.messages.collect { snackbar.showSnackbar(it) } }

    Scaffold(
        topBar = { ScoreItemTopBar(onBack, state)() },
        bottomBar = { ScoreItemCommentBar(vm, state)() },
        snackbarHost = { ScoreItemSnackbar(snackbar)() },
        containerColor = appBg,
    ) { padding ->
        ScoreItemContent(state, vm, bizType, bizNo, showRating)(padding)
    }

    if (showRating.value) {
        // Starts from the user's earlier rating; 确定 waits for a star.
        val picked = remember { mutableStateOf(state.value.detail?.myScore ?: 0) }
        AlertDialog(
            onDismissRequest = { showRating.value = false },
            title = { Text("评分") },
            text = {
                Row {
                    // Star i sets picked to i, so picked always falls in 1..5 once a star is
                    // tapped, which is the range rate accepts.
                    for (i in 1..5) {
                        IconButton(onClick = { picked.value = i }) { RatingStarIcon(i, picked)() }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        vm.rate(picked.value)
                        showRating.value = false
                    },
                    enabled = picked.value > 0,
                ) { Text("确定") }
            },
            dismissButton = { TextButton(onClick = { showRating.value = false }) { Text("取消") } },
        )
    }
}

@Composable
internal fun LazyItemScope.ScoreDetailHeader(detail: ScoreItemDetail, showRating: MutableState<Boolean>) {
    with(ScoreItemHeaderItem(detail, showRating)) { invoke() }
}

@Composable
internal fun LazyItemScope.ScoreDetailInfo(state: State<ScoreItemUiState>) {
    with(ScoreCommentsTitle(state)) { invoke() }
}

@Composable
internal fun EmptyCommentsPlaceholder() {
    Text("还没有评论，来说两句吧", Modifier.fillMaxWidth().padding(32.dp), color = textTertiary, textAlign = TextAlign.Center)
}

/** A comment row with its light and reply buttons. */
@Composable
internal fun CommentItem(comment: ScoreComment, vm: ScoreItemViewModel) {
    // The row handles the tap (reply) and the long press (light), and the buttons under it give
    // the same actions.
    Column {
        CommentRow(
            comment,
            onTap = { vm.onCommentAction(comment) },
            onLongPress = { vm.onCommentSecondaryAction(comment) },
        )
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = ScoreCommentLightAction(vm, comment)) {
                // The count is red when the user has lit this comment and grey otherwise.
                Text("亮 ${comment.lightCount}", color = if (comment.lit) hupuRed else textTertiary, fontSize = 12.sp)
            }
            TextButton(onClick = ScoreCommentReplyAction(vm, comment)) {
                Text("回复", color = textTertiary, fontSize = 12.sp)
            }
        }
        // The divider closes each comment, so the last comment also has one.
        HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
    }
}

/** Scrolling to it loads the next page. */
@Composable
internal fun LazyItemScope.LoadMore(vm: ScoreItemViewModel, state: State<ScoreItemUiState>) {
    ScoreItemLoadingItem(vm, state)(this)
}

@Composable
internal fun ItemHeader(item: ScoreItemDetail, onRate: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp).padding(bottom = 10.dp),
        shape = RoundedCornerShape(16.dp),
        color = cardBg,
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(item.name, color = textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // The label line is left out when the label is empty.
                if (item.label.isNotEmpty()) ItemHeaderLabelText(item)()
                Text("${item.ratingCount}人评分", color = textTertiary, fontSize = 12.sp)
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The average is shown with one decimal, e.g. 7.46 shows as "7.5".
                Text("%.1f".format(item.score), color = hotColor, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
                TextButton(onClick = onRate) {
                    // myScore 0 means not rated and shows 评分; 4 shows "我打了 4 分". Either way the
                    // button opens the dialog.
                    Text(if (item.myScore > 0) "我打了 ${item.myScore} 分" else "评分", color = hupuRed, fontSize = 13.sp)
                }
            }
        }
    }
}

@Composable
internal fun CommentRow(comment: ScoreComment, onTap: () -> Unit, onLongPress: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .combinedClickable(onLongClick = onLongPress, onClick = onTap)
            .padding(start = 20.dp, end = 20.dp, top = 10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(comment.userName, color = textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            // Only authors who rated the item carry a score tag.
            if (comment.score > 0) CommentRowScoreText(comment)()
            Spacer(Modifier.weight(1f))
            Text(comment.time, color = textTertiary, fontSize = 11.sp)
        }
        // A reply prefixes the target, e.g. "回复 @name：content". An empty replyToName shows the
        // content as it is.
        Text(
            if (comment.replyToName.isEmpty()) comment.content else "回复 @${comment.replyToName}：${comment.content}",
            modifier = Modifier.padding(top = 4.dp),
            color = textPrimary,
            fontSize = 15.sp,
        )
    }
}

@Composable
internal fun CommentInputBar(
    draft: String,
    replyToName: String?,
    enabled: Boolean,
    onDraftChange: (String) -> Unit,
    onCancelReply: () -> Unit,
    onSubmit: () -> Unit,
) {
    // The label keeps a reply's target in sight while typing.
    Row(
        Modifier.fillMaxWidth().hazeBar().navigationBarsPadding().imePadding().padding(12.dp, 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 取消 shows only while replying and clears the reply target through the caller.
        if (replyToName != null) TextButton(onClick = onCancelReply) { Text("取消", color = textTertiary) }
        OutlinedTextField(
            draft,
            onDraftChange,
            modifier = Modifier.weight(1f),
            enabled = enabled,
            label = replyToName?.let { { Text("回复 @$it") } },
            placeholder = { Text("说点什么…") },
            maxLines = 4,
        )
        // 发送 is disabled together with the field whenever enabled is false.
        TextButton(onClick = onSubmit, enabled = enabled) { Text("发送", color = hupuRed) }
    }
}
