/*
 * Draws one row per followed zone inside a card whose title shows the current count, and gives
 * each row an open action and a follow-toggle action.
 */
package com.cymedor.ui.zone

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.cymedor.data.local.FollowedZoneEntity
import com.cymedor.data.model.Zone

private class MyFollowedZonesItem(
    private val followed: State<List<FollowedZoneEntity>>,
    private val onZoneClick: (Int, String) -> Unit,
    private val vm: ZoneListViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading followed.value subscribes this composable, so the count and rows recompose when
        // the list changes.
        SectionCard("我的关注  ${followed.value.size}个") {
            followed.value.forEach { f ->
                val onClick = remember(onZoneClick, f) {
                    { onZoneClick(f.topicId, f.topicName) }
                }
                // Toggle builds a Zone from the stored id, name and logo with an empty fourth
                // argument.
                val followClick = remember(vm, f) {
                    { vm.toggleFollow(Zone(f.topicId, f.topicName, f.topicLogo, "")) }
                }
                FollowedZoneRow(f, onClick, followClick)
            }
        }
    }
}
