/*
 * Key function that ignores its argument and returns null for every item.
 */
package com.cymedor.ui.profile

internal object NewPostItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
