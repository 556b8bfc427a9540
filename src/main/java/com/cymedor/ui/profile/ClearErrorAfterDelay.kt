/*
 * Waits a fixed time, then asks the view model to clear its error; if the coroutine is cancelled
 * during the wait, the clear never runs.
 */
package com.cymedor.ui.profile

import kotlinx.coroutines.delay

/**
 * 3 秒后自动清除 ViewModel 的错误状态。
 */
internal suspend fun clearErrorAfterDelay(vm: NewPostViewModel) {
    delay(3_000)
    vm.clearError()
}
