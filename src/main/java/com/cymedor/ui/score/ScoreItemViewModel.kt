/*
 * Holds the state of one score item: its detail, the comment pages, the draft and the reply
 * target. load fetches the detail and the first comment page together. loadComments follows the
 * cursor for later pages. Light, publish and rate run through request, which sends a failure to
 * the messages channel. Actions read bizType and bizNo from the last load, so load must run before
 * them.
 */
package com.cymedor.ui.score

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.*
import com.cymedor.data.model.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import java.io.IOException

data class ScoreItemUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val detail: ScoreItemDetail? = null,
    val comments: List<ScoreComment> = emptyList(),
    /** Where the next page of comments starts. */
    val cursor: String = "",
    val hasMore: Boolean = false,
    val totalComments: Int = 0,
    val draft: String = "",
    /** The comment being answered; null for a plain comment. */
    val replyTo: ScoreComment? = null,
    val submitting: Boolean = false,
) {
    /**
     * Appends the page's comments and takes its cursor, hasMore and total in place of the old
     * ones.
     */
    fun plus(page: ScoreCommentPage) =
        copy(comments = comments + page.items, cursor = page.cursor, hasMore = page.hasMore, totalComments = page.total)
}

class ScoreItemViewModel(private val repo: ForumRepository) : ViewModel() {
    private val _state = MutableStateFlow(ScoreItemUiState())
    val state = _state.asStateFlow()
    /**
     * Buffered, so trySend in publish does not wait for a collector.
     */
    private val _messages = Channel<String>(Channel.BUFFERED)

    /** One-shot texts for the snackbar. */
    val messages = _messages.receiveAsFlow()
    private var bizType = ""
    private var bizNo = ""
    /**
     * A plain flag outside the state, so a scroll that fires several times starts only one page
     * request.
     */
    private var loadingMore = false

    fun load(bizType: String, bizNo: String) {
        this.bizType = bizType
        this.bizNo = bizNo
        // Keeps the old detail and comments shown while the reload runs.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            _state.value = try {
                val detail = repo.scoreItem(bizType, bizNo)
                // A fresh state with the first page at cursor "". A success therefore also drops
                // any draft or reply target.
                ScoreItemUiState(isLoading = false, detail = detail).plus(repo.scoreComments(bizType, bizNo, ""))
            } catch (e: IOException) {
                // On failure the state read here is the current one, so what was shown stays.
                _state.value.copy(isLoading = false, error = e.message ?: "加载失败")
            }
        }
    }

    /** The page after the cursor; the loading row asks each time the cursor moves. */
    fun loadComments() {
        val s = _state.value
        if (!s.hasMore || loadingMore) return
        loadingMore = true
        request {
            try {
                val page = repo.scoreComments(bizType, bizNo, s.cursor)
                // The update applies to the current state, so comments lit or posted during the
                // request are kept.
                _state.update { it.plus(page) }
            } finally {
                // Cleared on failure too, so the next time the loading row shows it asks again.
                loadingMore = false
            }
        }
    }

    fun toggleLight(comment: ScoreComment) = request {
        val lit = repo.lightScoreComment(comment.id)
        // Swaps in the server's copy of the comment by id, carrying its new lit flag and count.
        _state.update { s -> s.copy(comments = s.comments.map { if (it.id == lit.id) lit else it }) }
    }

    fun startReply(comment: ScoreComment?) = _state.update { it.copy(replyTo = comment) }

    fun updateDraft(text: String) = _state.update { it.copy(draft = text) }

    /** Sends the draft, as a reply when replyTo is set; an empty one never leaves. */
    fun publish() {
        val s = _state.value
        // Whitespace only counts as empty, e.g. "  " trims to "" and only the prompt message is
        // sent.
        val text = s.draft.trim()
        if (text.isEmpty()) {
            _messages.trySend("请输入评论内容")
            return
        }
        _state.update { it.copy(submitting = true) }
        request {
            try {
                // s was read at the tap, so the reply target is the one shown when 发送 was pressed.
                val c = repo.publishScoreComment(bizType, bizNo, text, s.replyTo?.id)
                // The new comment goes first and the total grows by one. The draft and target
                // clear only on success.
                _state.update { it.copy(comments = listOf(c) + it.comments, totalComments = it.totalComments + 1, draft = "", replyTo = null) }
                _messages.send(if (s.replyTo != null) "回复成功" else "发布成功")
            } finally {
                // Cleared on failure too; the draft stays for another try.
                _state.update { it.copy(submitting = false) }
            }
        }
    }

    /** The header then shows the server's new average. */
    fun rate(score: Int) {
        // Scores outside 1..5 send no request and no message.
        if (score in 1..5) {
            request {
                // The detail is replaced by what the server returns, including its average and
                // myScore.
                _state.update { it.copy(detail = repo.rateScoreItem(bizType, bizNo, score)) }
                _messages.send("已打 $score 分")
            }
        }
    }

    // Tapping a comment answers it; a long press lights it.
    fun onCommentAction(comment: ScoreComment) = startReply(comment)

    fun onCommentSecondaryAction(comment: ScoreComment) = toggleLight(comment)

    // A failed request tells the snackbar.
    private fun request(block: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: IOException) {
                _messages.send(e.message ?: "请求失败")
            }
        }
    }
}
