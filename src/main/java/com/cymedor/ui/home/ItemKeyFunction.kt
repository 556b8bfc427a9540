package com.cymedor.ui.home

/** Key function by index: applies the caller's key function to the item at that index. */
class ItemKeyFunction<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Index must be within items. Keys must be unique across the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
