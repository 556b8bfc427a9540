/*
 * Serves the zone browser with two sources of data. The category list comes from the repository as
 * Loading, Success or Error. The followed zones come from a local SQLDelight table and are exposed
 * both as full rows and as a set of ids. toggleFollow and unfollow only write to the table; the
 * Query listener then re-reads it and updates both flows. The listener is added in init and
 * removed in onCleared.
 */
package com.cymedor.ui.zone

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cash.sqldelight.Query
import com.cymedor.data.ForumRepository
import com.cymedor.data.local.FollowedZoneEntity
import com.cymedor.data.local.toEntity
import com.cymedor.data.model.Zone
import com.cymedor.data.zoneCategories
import com.cymedor.shared.db.HupuDatabase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.IOException

class ZoneListViewModel(private val repository: ForumRepository, db: HupuDatabase) : ViewModel() {
    private val queries = db.followedZonesQueries
    private val _state = MutableStateFlow<ZoneListUiState>(ZoneListUiState.Loading)
    val state: StateFlow<ZoneListUiState> = _state
    private val _followedZones = MutableStateFlow(emptyList<FollowedZoneEntity>())
    val followedZones: StateFlow<List<FollowedZoneEntity>> = _followedZones
    private val _followedIds = MutableStateFlow(emptySet<Int>())
    val followedIds: StateFlow<Set<Int>> = _followedIds

    // No flow adapter is served, so a listener re-reads the table after every write to it,
    // including follows made on other screens.
    private val listener = Query.Listener { readFollowed() }

    init {
        // The listener is registered before the first read, so a write made right after
        // construction is still picked up.
        queries.selectAll().addListener(listener)
        readFollowed()
        load()
    }

    private fun readFollowed() {
        _followedZones.value = queries.selectAll().executeAsList().map { it.toEntity() }
        // The ids are turned from Long into Int so that they match Zone.topicId in toggleFollow.
        _followedIds.value = queries.selectAllIds().executeAsList().map { it.toInt() }.toSet()
    }

    fun load() {
        // Each call, including retry, shows Loading again before the request starts.
        _state.value = ZoneListUiState.Loading
        viewModelScope.launch {
            _state.value = try {
                // Only IOException is turned into Error; a null message falls back to the default
                // text.
                ZoneListUiState.Success(repository.zoneCategories())
            } catch (e: IOException) {
                ZoneListUiState.Error(e.message ?: "加载失败")
            }
        }
    }

    fun retry() = load()

    fun toggleFollow(zone: Zone) {
        // The choice uses the id set, which the listener refreshes only after each write; an
        // insert stores the current time.
        if (zone.topicId in _followedIds.value) unfollow(zone.topicId)
        else queries.insert(zone.topicId.toLong(), zone.topicName, zone.topicLogo, System.currentTimeMillis())
    }

    fun unfollow(topicId: Int) = queries.deleteById(topicId.toLong())

    /**
     * Removes the listener added in init once the view model is cleared.
     */
    override fun onCleared() = queries.selectAll().removeListener(listener)
}
