package com.cymedor.ui.post

/** Maps an item index to the content type of the item at that index in ReplySheet. */
class ReplySheetItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // index must be within items; the result may be null.
        return contentType(items[index])
    }
}
