/*
 * Keeps the message list state and fetches it page by page with a cursor, starting when the model
 * is created. loadMore marks loading, then in a coroutine either appends the next page and stores
 * the new cursor, or keeps the items and records the error.
 */
package com.cymedor.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.ForumRepository
import com.cymedor.data.messages
import com.cymedor.data.model.MessageItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * hasNextPage starts true so the first load is allowed. loggedIn is fixed when the model is
 * created.
 */
data class MessageUiState(
    val loggedIn: Boolean,
    val items: List<MessageItem> = emptyList(),
    val hasNextPage: Boolean = true,
    val nextPageStr: String = "",
    val loading: Boolean = false,
    val error: String? = null,
)

class MessageViewModel(private val repository: ForumRepository) : ViewModel() {
    private val _state = MutableStateFlow(MessageUiState(repository.isLoggedIn))
    val state = _state.asStateFlow()

    init {
        loadMore()
    }

    /** Fetches the page after the last cursor; nothing without a session. */
    fun loadMore() {
        val s = _state.value
        if (!s.loggedIn || s.loading || !s.hasNextPage) return
        _state.value = s.copy(loading = true, error = null)
        viewModelScope.launch {
            // Both branches copy s, the state read before loading was set. The write therefore
            // also clears loading, which lets the next call through.
            _state.value = try {
                val page = repository.messages(s.nextPageStr)
                s.copy(items = s.items + page.items, hasNextPage = page.hasNextPage, nextPageStr = page.nextPageStr)
            } catch (e: IOException) {
                s.copy(error = e.message ?: "加载失败")
            }
        }
    }
}
