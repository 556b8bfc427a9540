/*
 * Hosts ZoneListScreen, turns its zone and search clicks into navigation, and passes it the
 * current value of a scroll trigger held by the caller.
 */
package com.cymedor.ui.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.cymedor.ui.zone.ZoneListScreen

@Composable
fun AnimatedContentScope.ZoneListRoute(
    navController: NavHostController,
    zoneScrollTrigger: MutableState<Int>,
    back: NavBackStackEntry,
) {
    // Reading value here recomposes this route whenever the trigger state changes, which passes
    // the new value down to the screen.
    ZoneListScreen(
        onZoneClick = { id, name -> navController.navigate("zone/" + id + "/" + Uri.encode(name)) },
        onSearchClick = { navController.navigate("search") },
        scrollToTopTrigger = zoneScrollTrigger.value,
    )
}
