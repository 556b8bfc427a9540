/*
 * Wraps a per-item content-type function as the index-based lambda that lazy lists take.
 */
package com.cymedor.ui.home

/** Named (non-lambda) content-type function. */
class ItemContentTypeFunction<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
