package com.cymedor.ui.home

/** 根据位置取 key 的 (Int)->Any? lambda 实现。 */
internal class ItemKeyAt(
    private val itemKey: (Any?) -> Any?,
    private val list: List<Any?>
) : (Int) -> Any? {
    /**
     * index must be within list bounds, or list[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = itemKey(list[index])
}
