/*
 * Binds one comment to the view model as a no-argument callback that toggles its light state.
 */
package com.cymedor.ui.score

import com.cymedor.data.model.ScoreComment

/**
 * 切换某条评论点亮状态的 action。
 */
internal class ScoreCommentLightAction(
    private val vm: ScoreItemViewModel,
    private val comment: ScoreComment,
) : () -> Unit {
    override fun invoke() {
        vm.toggleLight(comment)
    }
}
