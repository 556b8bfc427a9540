/*
 * Holds the home screen's state in three flows: HomeUiState for the lists and tab, today's
 * matches, and the number of followed zones. load fetches banner, feed, hot list and matches from
 * the server on construction and on retry. refreshFollowed reads the followed zone ids from the
 * local database and asks the feed for their posts. Each writes only its own fields through
 * update, so neither overwrites the other's results.
 */
package com.cymedor.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.*
import com.cymedor.data.model.*
import com.cymedor.shared.db.HupuDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** selectedTab: 0 the post feed, 1 the hot list, 2 the posts of the followed zones. */
data class HomeUiState(
    val bannerPosts: List<Post> = emptyList(),
    val posts: List<Post> = emptyList(),
    val hotItems: List<HotItem> = emptyList(),
    val followedPosts: List<Post> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val selectedTab: Int = 0,
)

class HomeViewModel(private val repo: ForumRepository, private val db: HupuDatabase) : ViewModel() {
    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state
    private val _homeMatches = MutableStateFlow<List<HomeMatch>>(emptyList())
    val homeMatches: StateFlow<List<HomeMatch>> = _homeMatches
    private val _followedCount = MutableStateFlow(0)
    val followedCount: StateFlow<Int> = _followedCount

    init {
        load()
    }

    fun load() {
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // The four requests run one after another, and the first to fail skips the rest; lists
            // from an earlier load stay, and a message-less exception shows "加载失败".
            try {
                val banner = repo.homeBanner()
                val feed = repo.homeFeed()
                val hot = repo.homeHot()
                _homeMatches.value = repo.homeMatches()
                _state.update { it.copy(bannerPosts = banner, posts = feed, hotItems = hot, isLoading = false) }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, error = e.message ?: "加载失败") }
            }
        }
    }

    fun refreshFollowed() {
        viewModelScope.launch {
            // The query runs on the IO dispatcher, off the main thread where viewModelScope
            // starts.
            val ids = withContext(Dispatchers.IO) { db.followedZonesQueries.selectAllIds().executeAsList() }
            _followedCount.value = ids.size
            // With no ids there is no request; a failed request silently gives an empty list
            // without setting error, so the followed tab shows as empty.
            val posts = if (ids.isEmpty()) emptyList() else runCatching { repo.homeFeed(ids) }.getOrDefault(emptyList())
            _state.update { it.copy(followedPosts = posts) }
        }
    }

    /**
     * Switching tabs fetches nothing; each tab's list is already held in the state.
     */
    fun selectTab(index: Int) {
        _state.update { it.copy(selectedTab = index) }
    }
}
