/*
 * Returns the view model's refresh as a function reference, kept as the same instance until vm
 * changes.
 */
package com.cymedor.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun userFavoriteRefreshAction(vm: UserFavoriteListViewModel): () -> Unit =
    remember(vm) { vm::refresh }
