package com.cymedor.ui.post

/** Maps an item index to the key of the item at that index in ReplySheet. */
class ReplySheetItemKeyLambda(
    private val key: Function1<Any?, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        // index must be within items, or get throws IndexOutOfBoundsException.
        return this.key.invoke(this.items.get(index))
    }
}
