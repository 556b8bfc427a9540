package com.cymedor.data.model

/** A group of zones; categoryId 0 is the hot row. */
data class ZoneCategory(
    val categoryId: Int,
    val categoryName: String,
    val zones: List<Zone>,
)
