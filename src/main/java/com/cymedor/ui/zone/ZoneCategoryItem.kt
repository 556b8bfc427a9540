/*
 * Renders one zone category as a titled card holding a grid of zone cells, ZONE_GRID_COLUMNS per
 * row, inside a lazy list item. Each cell's followed flag is read from the shared followedIds
 * state, so the grid recomposes when follows change. Cell taps send the zone's topic id and name
 * to onZoneClick, and follow taps go to the view model's toggleFollow.
 */
package com.cymedor.ui.zone

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymedor.data.model.ZoneCategory

internal class ZoneCategoryItem(
    private val category: ZoneCategory,
    private val onZoneClick: (topicId: Int, name: String) -> Unit,
    private val model: ZoneListViewModel,
    private val followedIds: State<Set<Int>>,
) {
    // Shows the category's zones in rows of five; short rows are padded with spacers.
    @Composable
    operator fun LazyItemScope.invoke() {
        SectionCard(title = category.categoryName) {
            Column(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp),
            ) {
                // At five columns, 12 zones give rows of 5, 5 and 2. An empty zone list gives no
                // rows, so the card shows only its title.
                val rows = category.zones.chunked(ZONE_GRID_COLUMNS)
                rows.forEach { rowZones ->
                    Row(modifier = Modifier.fillMaxWidth()) {
                        rowZones.forEach { zone ->
                            ZoneGridCell(
                                zone = zone,
                                followed = followedIds.value.contains(zone.topicId),
                                modifier = Modifier.weight(1f),
                                onClick = { onZoneClick(zone.topicId, zone.topicName) },
                                onFollowClick = { model.toggleFollow(zone) },
                            )
                        }
                        // A short last row of 2 gets 3 spacers. Each spacer has weight 1f, so
                        // those cells stay as wide as the cells in full rows.
                        repeat(ZONE_GRID_COLUMNS - rowZones.size) {
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
