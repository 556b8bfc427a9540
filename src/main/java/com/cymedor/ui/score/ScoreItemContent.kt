/*
 * Renders the score detail screen from a State<ScoreItemUiState> that the caller holds. On each
 * recomposition it picks one of three layouts. The class takes the state, the view model, bizType,
 * bizNo and the rating-visibility flag at construction. It is then called like a composable with
 * the surrounding padding. Because invoke reads state.value, the content recomposes whenever the
 * state changes. Retry is the only action handled directly here; comment rows and the load-more
 * row receive the view model and handle their own actions.
 */
package com.cymedor.ui.score

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cymedor.ui.home.PillButton
import com.cymedor.ui.theme.hazeSource
import com.cymedor.ui.theme.hupuRed

/**
 * 比分详情内容：
 *
 * - 加载中：居中 loading 指示器。
 * - 加载失败：居中错误文案 + 重试按钮。
 * - 正常态：单一 [LazyColumn]，依次为：详情 Header → 信息卡片 →
 *   评论空状态占位 → [CommentItem] 列表 →
 *   「加载更多」按钮（仅 [ScoreItemUiState.hasMore] 为 true 时显示）。
 *
 * 外层 Box 作为 `hazeSource`。
 */
internal class ScoreItemContent(
    private val state: State<ScoreItemUiState>,
    private val viewModel: ScoreItemViewModel,
    private val bizType: String,
    private val bizNo: String,
    private val showRating: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(padding: PaddingValues) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .hazeSource()
        ) {
            // Branches are tested in order, so isLoading takes precedence: while it is true the
            // spinner shows even if error is also set.
            when {
                // 首屏加载中
                state.value.isLoading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = hupuRed
                    )
                }

                // 首屏加载失败
                state.value.error != null -> {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = state.value.error!!,
                            color = hupuRed,
                            fontSize = 14.sp
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // Retry reloads with the same bizType and bizNo that this content was
                        // constructed with.
                        PillButton(
                            text = "重试",
                            onClick = { viewModel.load(bizType, bizNo) }
                        )
                    }
                }

                else -> {
                    // The caller's insets are added to a fixed 12 dp. With a 56 dp top inset, for
                    // example, the first item starts 68 dp down. As contentPadding, this space
                    // stays inside the list, so rows can scroll through it instead of being
                    // clipped.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentPadding = PaddingValues(
                            top = 12.dp + padding.calculateTopPadding(),
                            bottom = 12.dp + padding.calculateBottomPadding()
                        )
                    ) {
                        val detail = state.value.detail
                        // The header is emitted only once detail has loaded, but the info card
                        // below is emitted in every case and reads the state itself.
                        if (detail != null) {
                            item {
                                ScoreDetailHeader(detail, showRating)
                            }
                        }

                        item {
                            ScoreDetailInfo(state)
                        }

                        // The placeholder and the comment rows exclude each other: when the list
                        // is empty, items(0) below adds no rows.
                        if (state.value.comments.isEmpty()) {
                            item {
                                EmptyCommentsPlaceholder()
                            }
                        }

                        val comments = state.value.comments
                        items(comments.size) { index ->
                            CommentItem(comments[index], viewModel)
                        }

                        // 「加载更多」按钮：仅在还有更多评论时显示
                        if (state.value.hasMore) {
                            // LoadMore receives the view model and the state.
                            item {
                                LoadMore(viewModel, state)
                            }
                        }
                    }
                }
            }

        }

    }

}
