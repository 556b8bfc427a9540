/*
 * Loads a page's data in one request into a state flow that ScoreLoadBox reads. loadInto clears
 * the error, runs the fetch and stores either the data or the error. The schedule loads when its
 * view model is built; the match boards load on each call with the match's keys.
 */
package com.cymedor.ui.score

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cymedor.data.*
import com.cymedor.data.model.*
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.IOException

/** A page loaded in one request: its data, or the error that stopped it. */
data class ScoreLoadState<T>(val data: T? = null, val error: String? = null)

/** A failed reload keeps the data shown. */
private fun <T> ViewModel.loadInto(state: MutableStateFlow<ScoreLoadState<T>>, fetch: suspend () -> T) {
    /**
     * data stays, so the screen keeps the last content during a reload.
     */
    state.update { it.copy(error = null) }
    viewModelScope.launch {
        try {
            state.value = ScoreLoadState(fetch())
        } catch (e: IOException) {
            // Only the error changes, so data from an earlier success stays shown.
            state.update { it.copy(error = e.message ?: "加载失败") }
        }
    }
}

class ScoreViewModel(private val repo: ForumRepository) : ViewModel() {
    val state = MutableStateFlow(ScoreLoadState<MatchSchedule>())

    init {
        // The schedule starts loading as soon as the view model exists.
        load()
    }

    fun load() = loadInto(state) { repo.scoreSchedule() }
}

class ScoreDetailViewModel(private val repo: ForumRepository) : ViewModel() {
    val state = MutableStateFlow(ScoreLoadState<Pair<HomeMatch, List<MatchScoreBoard>>>())

    fun load(bizType: String, bizNo: String) = loadInto(state) { repo.scoreBoards(bizType, bizNo) }
}
