package com.cymedor.ui.post

/** Default content type for the items in ReplySheet: always null. */
internal object ReplySheetNullLambda : Function1<Any?, Nothing?> {
    /**
     * Ignores its argument and returns null for every item.
     */
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
