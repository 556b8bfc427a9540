/*
 * Holds the post-detail screen's state in one StateFlow. The flow starts at Loading and becomes
 * Success or Error after fetching the post for the tid in the saved state. After that, nearly
 * every change goes through update, which edits only a Success value, so those calls do nothing
 * while the state is Loading or Error. Comments come either as server pages appended under
 * DEFAULT, tracked by page, or as one full fetch sorted locally. Likes, the sub-reply stack and
 * the reply composer all write into that same Success value. A successful reply refetches the post
 * and returns to DEFAULT.
 */
package com.cymedor.ui.post

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.ForumRepository
import com.cymedor.data.likeComment
import com.cymedor.data.model.Comment
import com.cymedor.data.postComments
import com.cymedor.data.postDetail
import com.cymedor.data.reply
import com.cymedor.data.subReplies
import com.cymedor.shared.db.HupuDatabase
import com.cymedor.ui.profile.ImageItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PostDetailViewModel(
    private val repository: ForumRepository,
    private val db: HupuDatabase,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * A missing argument falls back to an empty string here instead of throwing.
     */
    private val tid: String = savedStateHandle["tid"] ?: ""
    private val _state = MutableStateFlow<PostDetailUiState>(PostDetailUiState.Loading)
    val state: StateFlow<PostDetailUiState> = _state

    // Last comments page loaded under DEFAULT.
    private var page = 1

    /**
     * The first fetch starts as soon as the view model is created, so the screen's first state is
     * Loading.
     */
    init {
        loadFirstPage()
    }

    /**
     * This is null whenever the state is Loading or Error. It is only a snapshot, so coroutines
     * write their results through update rather than through this value.
     */
    private val success get() = _state.value as? PostDetailUiState.Success

    /**
     * MutableStateFlow.update retries change against the current value until the write holds. Any
     * state that is not Success passes through unchanged.
     */
    private fun update(change: (PostDetailUiState.Success) -> PostDetailUiState.Success) =
        _state.update { if (it is PostDetailUiState.Success) change(it) else it }

    fun loadFirstPage() {
        // Resetting to Loading first discards the previous Success, along with its sort, likes,
        // open sheets and draft.
        _state.value = PostDetailUiState.Loading
        viewModelScope.launch {
            _state.value = try {
                // page returns to 1 only after a successful fetch. The followed flag is read from
                // the database before the Success value is built.
                repository.postDetail(tid).let { PostDetailUiState.Success(it, isFollowed = isFollowed(it.fid)) }.also { page = 1 }
            } catch (e: Exception) {
                // Without an exception message, the error shows 加载失败.
                PostDetailUiState.Error(e.message ?: "加载失败")
            }
        }
    }

    /** The error screen reloads the post; the list's button loads the next page. */
    fun retryLoad() = if (success == null) loadFirstPage() else loadMoreComments()

    fun loadMoreComments() {
        val s = success ?: return
        // This guard blocks a second request while one is running, and blocks any request once the
        // server reports no next page.
        if (s.loadingMore || !s.post.hasNextPage) return
        update { it.copy(loadingMore = true) }
        viewModelScope.launch {
            // The request is for page + 1. On success page advances, for example from 1 to 2. On
            // failure page and the comments stay as they were and only the flag clears, so the
            // next call asks for the same page again.
            val next = runCatching { repository.postComments(tid, page + 1) }.getOrNull()
            if (next != null) page++
            update {
                // Appended comments are deduplicated by pid, keeping the earlier copy. hasNextPage
                // takes the pair's second value.
                if (next == null) it.copy(loadingMore = false)
                else it.copy(
                    loadingMore = false,
                    post = it.post.copy(comments = (it.post.comments + next.first).distinctBy { c -> c.pid }, hasNextPage = next.second),
                )
            }
        }
    }

    /** DEFAULT shows the server's pages; the others sort every comment here. */
    fun setSort(mode: CommentSort) {
        // DEFAULT switches back at once and keeps the page list already loaded. sortedDisplayCount
        // is left as it is and is reset on the next sorted load.
        if (mode == CommentSort.DEFAULT) return update { it.copy(sortMode = mode, sortedComments = emptyList()) }
        // The mode itself changes only after the fetch succeeds. On failure the previous mode
        // stays and only the loading flag clears.
        update { it.copy(isLoadingSort = true) }
        viewModelScope.launch {
            // A null page fetches the full comment list, and the pair's hasNextPage value is
            // ignored.
            val all = runCatching { repository.postComments(tid, null).first }.getOrNull()
            // REVERSED flips the server order. Any other mode sorts by likes, highest first, and
            // because sortedByDescending is stable, ties keep their server order.
            update {
                if (all == null) it.copy(isLoadingSort = false)
                else it.copy(
                    isLoadingSort = false,
                    sortMode = mode,
                    sortedComments = if (mode == CommentSort.REVERSED) all.reversed() else all.sortedByDescending { c -> c.likes },
                    sortedDisplayCount = SORTED_PAGE_SIZE,
                )
            }
        }
    }

    /**
     * This only raises the count, which may pass the list size. The screen's take() caps it, so 45
     * comments at a count of 60 show 45.
     */
    fun loadMoreSorted() = update { it.copy(sortedDisplayCount = it.sortedDisplayCount + SORTED_PAGE_SIZE) }

    /** Shows the comments page that holds c, in floor order. */
    fun openCommentPage(c: Comment) {
        // A failed fetch returns early and changes nothing.
        viewModelScope.launch {
            val found = runCatching { repository.postComments(tid, c.desktopPage) }.getOrNull() ?: return@launch
            // The loaded comments are replaced rather than appended, and page moves to the
            // comment's page, so the next loadMoreComments continues after it.
            page = c.desktopPage
            update {
                it.copy(
                    sortMode = CommentSort.DEFAULT,
                    sortedComments = emptyList(),
                    post = it.post.copy(comments = found.first, hasNextPage = found.second),
                )
            }
        }
    }

    fun showReplies(pid: String) {
        // The pid is pushed with an empty list before the fetch, so a sheet can open at once while
        // isLoadingSubReplies is set.
        update { it.copy(replyStack = it.replyStack + (pid to emptyList()), isLoadingSubReplies = true) }
        viewModelScope.launch { loadReplies(pid) }
    }

    private suspend fun loadReplies(pid: String) {
        // A failed fetch is treated as no replies.
        val replies = runCatching { repository.subReplies(pid) }.getOrDefault(emptyList())
        // The entry is matched by pid rather than by position. If its sheet was popped in the
        // meantime, map finds no match and the result is dropped.
        update { s ->
            s.copy(isLoadingSubReplies = false, replyStack = s.replyStack.map { if (it.first == pid) pid to replies else it })
        }
    }

    /**
     * Only the innermost sheet is removed; on an empty stack this changes nothing.
     */
    fun popReplies() = update { it.copy(replyStack = it.replyStack.dropLast(1)) }

    fun dismissReplies() = update { it.copy(replyStack = emptyList()) }

    fun toggleLike(c: Comment) {
        // Whether the comment is already liked is read from likedPids at call time, and the
        // request asks for the opposite.
        val liked = c.pid in (success ?: return).likedPids
        viewModelScope.launch {
            // On failure nothing changes. On success the server's returned count becomes the
            // comment's likes.
            val likes = runCatching { repository.likeComment(c.pid, !liked) }.getOrNull() ?: return@launch
            // Writes the new count into every copy of the comment in a list, matched by pid.
            val count = { list: List<Comment> -> list.map { if (it.pid == c.pid) it.copy(likes = likes) else it } }
            // The new count goes into the page list, the sorted list and every open sheet, so all
            // views of the comment agree.
            update { s ->
                s.copy(
                    likedPids = if (liked) s.likedPids - c.pid else s.likedPids + c.pid,
                    post = s.post.copy(comments = count(s.post.comments)),
                    sortedComments = count(s.sortedComments),
                    replyStack = s.replyStack.map { it.first to count(it.second) },
                )
            }
        }
    }

    /**
     * A fid that is not numeric counts as not followed. The query's single result is read with
     * executeAsOne.
     */
    private fun isFollowed(fid: String) =
        fid.toLongOrNull()?.let { db.followedZonesQueries.isFollowed(it).executeAsOne() } ?: false

    fun followForum() {
        val post = success?.post ?: return
        // A fid that is not numeric makes this return without writing anything.
        val fid = post.fid.toLongOrNull() ?: return
        // Stores the zone's name and logo with the current time in epoch milliseconds, then marks
        // the state as followed.
        db.followedZonesQueries.insert(fid, post.zoneName, post.zoneLogo, System.currentTimeMillis())
        update { it.copy(isFollowed = true) }
    }

    fun startReplyToPost() = openReply(null)

    /**
     * startReply and replyToComment do the same thing: both open the composer targeting the given
     * comment.
     */
    fun startReply(comment: Comment) = openReply(comment)

    fun replyToComment(c: Comment) = openReply(c)

    /**
     * Opening clears the error and success flags but keeps replyContent and replyImages, so a
     * draft survives reopening, even for a different target.
     */
    private fun openReply(to: Comment?) =
        update { it.copy(showReplySheet = true, replyingTo = to, replyError = null, replySuccess = false) }

    /**
     * Editing clears any earlier error message.
     */
    fun updateReplyContent(text: String) = update { it.copy(replyContent = text, replyError = null) }

    fun addReplyImage(uri: Uri) = update { it.copy(replyImages = (it.replyImages + ImageItem(uri)).distinct()) }

    /**
     * Removes every image item with that uri.
     */
    fun removeReplyImage(uri: Uri) = update { it.copy(replyImages = it.replyImages.filter { i -> i.uri != uri }) }

    fun submitReply() {
        val s = success ?: return
        if (s.isSubmittingReply) return
        // Content that is blank after trimming whitespace is rejected before any request is made.
        if (s.replyContent.isBlank()) return update { it.copy(replyError = "回复内容不能为空") }
        update { it.copy(isSubmittingReply = true, replyError = null, replySuccess = false) }
        // The signature is read at submit time and added on its own line when it is not blank, so
        // "hi" with signature "sig" sends "hi\nsig".
        val signature = repository.signature
        val text = if (signature.isBlank()) s.replyContent else s.replyContent + "\n" + signature
        // A null parent means the reply is to the post itself.
        val parent = s.replyingTo?.pid
        viewModelScope.launch {
            try {
                // Attached images are sent as their uris.
                repository.reply(tid, parent, text, s.replyImages.map { it.uri })
            } catch (e: Exception) {
                // On failure the draft text and images stay in place for another attempt.
                return@launch update { it.copy(isSubmittingReply = false, replyError = e.message ?: "回复失败") }
            }
            // The draft is cleared, but the sheet stays open with replySuccess set.
            update { it.copy(isSubmittingReply = false, replySuccess = true, replyContent = "", replyImages = emptyList()) }
            // Fetches the post again quietly, so the new reply and count show without leaving the sheet.
            runCatching { repository.postDetail(tid) }.getOrNull()?.let { post ->
                page = 1
                // The refetched post holds the first comments page, so page is reset to 1 and any
                // sorted view returns to DEFAULT. likedPids is taken from the fresh post. If this
                // fetch fails, the old post stays.
                update { it.copy(post = post, likedPids = post.likedPids, sortMode = CommentSort.DEFAULT, sortedComments = emptyList()) }
            }
            // The check uses s, the state from before the request. Stack pids are non-null
            // strings, so a match also means parent is non-null.
            if (s.replyStack.any { it.first == parent }) loadReplies(parent!!)
        }
    }

    /**
     * Closing keeps the draft text and images; only the sheet and status flags clear.
     */
    fun dismissReply() = update { it.copy(showReplySheet = false, replyError = null, replySuccess = false) }
}
