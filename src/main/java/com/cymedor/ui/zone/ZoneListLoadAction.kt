/*
 * Function object that, when invoked, calls load on the view model.
 */
package com.cymedor.ui.zone

private class ZoneListLoadAction(
    private val receiver: ZoneListViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.load()
    }
}
