/*
 * Renders a titled card holding one evenly spaced row of hot-zone icons, each of which passes its
 * zone's topic id and name to onZoneClick when tapped.
 */
package com.cymedor.ui.zone

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymedor.data.model.ZoneCategory

private class HotZonesItem(
    private val hot: ZoneCategory,
    private val onZoneClick: (Int, String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionCard("热门专区") {
            // The row spans the full width with SpaceEvenly; when the category has fewer than six
            // zones, take returns them all.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Only the first six hot zones are shown
                hot.zones.take(6).forEach { zone ->
                    val onClick = remember(onZoneClick, zone) {
                        { onZoneClick(zone.topicId, zone.topicName) }
                    }
                    // The click lambda is remembered per callback and zone, so recomposition
                    // reuses it until either changes.
                    HotIcon(zone, onClick)
                }
            }
        }
    }
}
