/*
 * Key function that ignores its argument and returns null for every item.
 */
package com.cymedor.ui.profile

internal object UserFavoriteItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
