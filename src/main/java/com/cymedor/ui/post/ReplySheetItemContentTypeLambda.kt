package com.cymedor.ui.post

/** Maps an item index to the content type of the item at that index in ReplySheet. */
class ReplySheetItemContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // index must be within items; the result may be null.
        return this.contentType.invoke(this.items.get(index))
    }
}
