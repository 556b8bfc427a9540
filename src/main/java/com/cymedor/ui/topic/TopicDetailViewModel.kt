package com.cymedor.ui.topic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.ForumRepository
import com.cymedor.data.model.TopicThreadPage
import com.cymedor.data.topicThreads
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** page holds every post loaded so far and the number of the page that comes next. */
data class TopicDetailUiState(
    val page: TopicThreadPage? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
)

class TopicDetailViewModel(private val repo: ForumRepository) : ViewModel() {
    private val _state = MutableStateFlow(TopicDetailUiState())
    val state: StateFlow<TopicDetailUiState> = _state
    private var tagId = 0L

    fun load(tagId: Long) {
        if (this.tagId == tagId) return
        this.tagId = tagId
        loadMore()
    }

    /** Loads the first page, or the next while there is one; also the retry after an error. */
    fun loadMore() {
        val current = _state.value
        val next = if (current.page == null) 1 else current.page.nextPage ?: return
        if (current.isLoading) return
        _state.value = current.copy(isLoading = true, error = null)
        viewModelScope.launch {
            _state.value = try {
                val page = repo.topicThreads(tagId, next)
                TopicDetailUiState(current.page?.let { page.copy(posts = it.posts + page.posts) } ?: page)
            } catch (e: Exception) {
                current.copy(error = e.message ?: "加载失败")
            }
        }
    }
}
