package com.cymedor.ui.post

/** Maps an item index to the key of the item at that index in ReplySheet. */
class ReplySheetItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // index must be within items, or get throws IndexOutOfBoundsException.
        return key(items[index])
    }
}
