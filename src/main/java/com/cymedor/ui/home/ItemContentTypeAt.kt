package com.cymedor.ui.home

/** 根据位置取 contentType 的 (Int)->Any? lambda 实现。 */
internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val list: List<Any?>
) : (Int) -> Any? {
    /**
     * Looks up the element first, so contentType receives the element, not its position.
     */
    override fun invoke(index: Int): Any? = contentType(list[index])
}
