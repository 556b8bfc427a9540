package com.cymedor.ui.post

/** Default content type for the items in ReplySheet: always null. */
internal object ReplySheetNullLambda : (Any?) -> Nothing? {
    /**
     * Ignores its argument and returns null for every item.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
