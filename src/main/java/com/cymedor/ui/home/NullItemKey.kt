package com.cymedor.ui.home

/** 对任意元素都返回 null 的 lambda。 */
internal class NullItemKey : (Any?) -> Any? {
    /**
     * Every element maps to null, so no element gets its own key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
