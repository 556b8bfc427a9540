/*
 * Holds one followed_zones row with its four columns.
 */
package com.cymedor.shared.db

public data class Followed_zones(
  public val topicId: Long,
  public val topicName: String,
  public val topicLogo: String,
  public val followedAt: Long,
)
