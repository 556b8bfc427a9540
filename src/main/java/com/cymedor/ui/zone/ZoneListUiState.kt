/*
 * Zone list screen state: loading, loaded categories, or an error with its message.
 */
package com.cymedor.ui.zone

import com.cymedor.data.model.ZoneCategory

sealed class ZoneListUiState {
    object Loading : ZoneListUiState()
    data class Success(val categories: List<ZoneCategory>) : ZoneListUiState()
    data class Error(val message: String) : ZoneListUiState()
}
