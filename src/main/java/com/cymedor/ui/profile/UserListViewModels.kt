/*
 * Pages a user's list, one page per call, into a state flow that the screen collects. The
 * constructor starts page 1. loadMore appends pages after it and refresh starts over. Each
 * subclass only supplies the fetch lambda, which names the list and, for threads and replies, the
 * user id.
 */
package com.cymedor.ui.profile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.ForumRepository
import com.cymedor.data.model.UserThread
import com.cymedor.data.userList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * page is the last page appended, 0 before any. hasMore starts true so the first loadMore passes
 * its guard.
 */
data class UserListUiState(
    val items: List<UserThread> = emptyList(),
    val page: Int = 0,
    val hasMore: Boolean = true,
    val loading: Boolean = false,
    val error: String? = null,
)

/** A user list paged from 1; the four lists differ only in what they fetch. */
open class UserListViewModel(private val fetch: suspend (page: Int) -> Pair<List<UserThread>, Boolean>) : ViewModel() {
    private val _state = MutableStateFlow(UserListUiState())
    val state = _state.asStateFlow()
    private var job: Job? = null

    init {
        loadMore()
    }

    /**
     * Both results are copies of s, which was read before loading was set, so success and failure
     * alike clear loading.
     */
    fun loadMore() {
        val s = _state.value
        if (s.loading || !s.hasMore) return
        _state.value = s.copy(loading = true, error = null)
        job = viewModelScope.launch {
            _state.value = try {
                // From page 0 this fetches page 1, and the next call fetches page 2.
                val (items, more) = fetch(s.page + 1)
                s.copy(items = s.items + items, page = s.page + 1, hasMore = more)
            } catch (e: IOException) {
                // page and hasMore stay as they were, so the next loadMore asks for the same page
                // again.
                s.copy(error = e.message ?: "加载失败")
            }
        }
    }

    /** Drops the rows and any page in flight and loads page 1 again. */
    fun refresh() {
        // The reset below also clears loading, so the loadMore that follows gets past its guard
        // even if a page was in flight.
        job?.cancel()
        _state.value = UserListUiState()
        loadMore()
    }
}

/** The route's {uid}, or the signed-in user's when the route has none. */
private fun SavedStateHandle.uid(repository: ForumRepository): String? = get<String>("uid") ?: repository.uid

/**
 * Threads and replies pass a uid; the recommend and favorite lists below pass none.
 */
class UserThreadListViewModel(repository: ForumRepository, handle: SavedStateHandle) :
    UserListViewModel({ repository.userList("threads", it, handle.uid(repository)) })

class UserReplyListViewModel(repository: ForumRepository, handle: SavedStateHandle) :
    UserListViewModel({ repository.userList("replies", it, handle.uid(repository)) })

class UserRecommendListViewModel(repository: ForumRepository) : UserListViewModel({ repository.userList("recommends", it) })

class UserFavoriteListViewModel(repository: ForumRepository) : UserListViewModel({ repository.userList("favorites", it) })
