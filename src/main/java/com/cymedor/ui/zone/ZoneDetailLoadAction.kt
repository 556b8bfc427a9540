/*
 * Wraps the view model's load call as a no-argument action.
 */
package com.cymedor.ui.zone

private class ZoneDetailLoadAction(private val viewModel: ZoneDetailViewModel) : () -> Unit {
    override fun invoke() = viewModel.load()
}
