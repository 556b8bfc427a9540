/*
 * Bundles a list of match days with the matchId used as the anchor, plus a shared empty instance.
 */
package com.cymedor.data.model

data class MatchSchedule(
    val days: List<MatchDay>,
    /** 锚点对应的 matchId。 */
    val anchorMatchId: String,
) {
    companion object {
        val Empty = MatchSchedule(emptyList(), "")
    }
}
