/*
 * Wraps the view model's loadMoreComments in a suspending invokable object.
 */
package com.cymedor.ui.post

import kotlinx.coroutines.CoroutineScope

@Suppress("ktlint:standard:function-naming")
private class LoadMoreCommentsAction(private val vm: PostDetailViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        vm.loadMoreComments()
    }
}
