package com.cymedor.ui.zone

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.ForumRepository
import com.cymedor.data.model.Post
import com.cymedor.data.model.ZoneDetail
import com.cymedor.data.zonePosts
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.IOException

data class ZoneDetailUiState(
    val selectedTab: Int = 0,
    val zoneDetail: ZoneDetail? = null,
    val posts: List<Post> = emptyList(),
    val isLoggedIn: Boolean = false,
    val isLoading: Boolean = true,
    val error: String? = null,
    val isLoadingMore: Boolean = false,
    val nextCursor: String? = null,
)

class ZoneDetailViewModel(private val repository: ForumRepository) : ViewModel() {
    private val _state = MutableStateFlow(ZoneDetailUiState())
    val state: StateFlow<ZoneDetailUiState> = _state
    private var topicId: Int? = null
    private var job: Job? = null

    // The screen calls this each time it shows; the loaded list is kept while the zone is the same.
    fun init(topicId: Int) {
        _state.update { it.copy(isLoggedIn = repository.isLoggedIn) }
        if (this.topicId == topicId) return
        this.topicId = topicId
        load()
    }

    /** 0 最热, 1 最新; the list restarts in the new order. */
    fun switchTab(tab: Int) {
        _state.update { it.copy(selectedTab = tab) }
        load()
    }

    private suspend fun page(cursor: String?) =
        repository.zonePosts(topicId ?: 0, if (_state.value.selectedTab == 1) "new" else "hot", cursor)

    fun load() {
        // A running load or loadMore belongs to the old order or a failed try: drop it.
        job?.cancel()
        _state.update { it.copy(isLoading = true, isLoadingMore = false, error = null) }
        job = viewModelScope.launch {
            try {
                val (zone, posts, next) = page(null)
                _state.update { it.copy(isLoading = false, zoneDetail = zone, posts = posts, nextCursor = next) }
            } catch (e: IOException) {
                _state.update { it.copy(isLoading = false, error = e.message ?: "加载失败") }
            }
        }
    }

    fun retry() = load()

    fun loadMore() {
        val s = _state.value
        val cursor = s.nextCursor ?: return
        if (s.isLoading || s.isLoadingMore) return
        _state.update { it.copy(isLoadingMore = true) }
        job = viewModelScope.launch {
            // A failed page keeps the list and its cursor, so the next scroll to the end asks again.
            // Offsets shift when posts arrive meanwhile; distinctBy keeps the list keys unique.
            val page = try { page(cursor) } catch (e: IOException) { null }
            _state.update {
                if (page == null) it.copy(isLoadingMore = false)
                else it.copy(isLoadingMore = false, posts = (it.posts + page.second).distinctBy { p -> p.tid }, nextCursor = page.third)
            }
        }
    }
}
