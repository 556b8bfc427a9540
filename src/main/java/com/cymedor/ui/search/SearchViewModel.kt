package com.cymedor.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.ForumRepository
import com.cymedor.data.model.Post
import com.cymedor.data.searchPosts
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The results of keyword; page is the last page loaded, 0 before the first answer. */
data class SearchUiState(
    val keyword: String = "",
    val results: List<Post> = emptyList(),
    val page: Int = 0,
    val hasMore: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
)

class SearchViewModel(private val repo: ForumRepository) : ViewModel() {
    private val _state = MutableStateFlow(SearchUiState())
    val state: StateFlow<SearchUiState> = _state

    /** A blank keyword sends nothing and keeps what is shown. */
    fun search(keyword: String) {
        if (keyword.isNotBlank()) fetch(SearchUiState(keyword.trim()))
    }

    /** The next page, or the first again after it failed. */
    fun loadMore() {
        val current = _state.value
        if (!current.isLoading && (current.hasMore || current.page == 0) && current.keyword.isNotEmpty()) fetch(current)
    }

    private fun fetch(current: SearchUiState) {
        _state.value = current.copy(isLoading = true, error = null)
        viewModelScope.launch {
            val next = try {
                val (posts, hasMore) = repo.searchPosts(current.keyword, current.page + 1)
                current.copy(results = current.results + posts, page = current.page + 1, hasMore = hasMore)
            } catch (e: Exception) {
                current.copy(error = e.message ?: "搜索失败")
            }
            // An answer to an older keyword is dropped.
            if (_state.value.keyword == current.keyword) _state.value = next
        }
    }
}
