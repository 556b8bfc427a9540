/*
 * One row of the home hot list, built by homeHot from tagId, tagName, title and heat.
 */
package com.cymedor.data.model

data class HotItem(
    val tagId: Long,
    val tagName: String,
    val title: String,
    val heat: Int,
)
