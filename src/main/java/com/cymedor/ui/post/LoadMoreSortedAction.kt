/*
 * Function object that calls loadMoreSorted on the given view model.
 */
package com.cymedor.ui.post

@Suppress("ktlint:standard:function-naming")
internal class LoadMoreSortedAction(private val vm: PostDetailViewModel) : () -> Unit {
    override fun invoke() {
        vm.loadMoreSorted()
    }
}
