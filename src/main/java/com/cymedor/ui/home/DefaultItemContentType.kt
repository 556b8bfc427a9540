package com.cymedor.ui.home

/** Default content-type function for LazyListScope.items: every item gets a null content type. */
object DefaultItemContentType : (Any?) -> Any? {
    /**
     * A null type for every item puts all items in one reuse pool.
     */
    override fun invoke(@Suppress("UNUSED") item: Any?): Any? = null
}
