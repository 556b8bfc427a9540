/*
 * Keeps the profile tab's state by combining the repository's session with the followed zones read
 * from the local database. load sets the session and zones at once, then, when signed in, fetches
 * the user's name and avatar in a coroutine. unfollow deletes a zone and re-reads the list.
 */
package com.cymedor.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.ForumRepository
import com.cymedor.data.local.FollowedZoneEntity
import com.cymedor.data.local.toEntity
import com.cymedor.data.me
import com.cymedor.shared.db.HupuDatabase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.IOException

data class ProfileUiState(
    val loggedIn: Boolean = false,
    val uid: String = "",
    val name: String = "",
    val avatar: String = "",
    val error: String? = null,
    val zones: List<FollowedZoneEntity> = emptyList(),
)

class ProfileViewModel(private val repository: ForumRepository, private val db: HupuDatabase) : ViewModel() {
    private val _state = MutableStateFlow(ProfileUiState())
    val state = _state.asStateFlow()

    /** Re-read on every visit: the session may be new and follows change elsewhere. */
    fun load() {
        // This step runs before any network call, so a sign-in or unfollow made elsewhere shows as
        // soon as the screen calls load.
        _state.value = _state.value.copy(loggedIn = repository.isLoggedIn, uid = repository.uid ?: "", zones = zones())
        if (!repository.isLoggedIn) return
        viewModelScope.launch {
            _state.value = try {
                val me = repository.me()
                // The copy is made from _state.value read after the fetch returns, so zone changes
                // made in the meantime are kept rather than overwritten.
                _state.value.copy(name = me.optString("name"), avatar = me.optString("avatar"), error = null)
            } catch (e: IOException) {
                _state.value.copy(error = e.message)
            }
        }
    }

    fun unfollow(topicId: Int) {
        db.followedZonesQueries.deleteById(topicId.toLong())
        _state.value = _state.value.copy(zones = zones())
    }

    private fun zones() = db.followedZonesQueries.selectAll().executeAsList().map { it.toEntity() }
}
