/*
 * Reads and writes the followed_zones table through a SqlDriver. selectAll and selectAllIds run
 * fixed SELECTs, isFollowed runs a bound EXISTS check, and insert and deleteById change rows. Each
 * read is a Query watching the key "followed_zones". Each write calls notifyQueries with that same
 * key once its statement has run, so observed queries rerun after every insert or delete.
 */
package com.cymedor.shared.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class FollowedZonesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Rows come newest first by followedAt; each !! holds because the schema declares every column
   * NOT NULL.
   */
  public fun <T : Any> selectAll(mapper: (
    topicId: Long,
    topicName: String,
    topicLogo: String,
    followedAt: Long,
  ) -> T): Query<T> = Query(623_219_400, arrayOf("followed_zones"), driver, "FollowedZones.sq",
      "selectAll",
      "SELECT followed_zones.topicId, followed_zones.topicName, followed_zones.topicLogo, followed_zones.followedAt FROM followed_zones ORDER BY followedAt DESC")
      { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!
    )
  }

  public fun selectAll(): Query<Followed_zones> = selectAll { topicId, topicName, topicLogo,
      followedAt ->
    Followed_zones(
      topicId,
      topicName,
      topicLogo,
      followedAt
    )
  }

  public fun selectAllIds(): Query<Long> = Query(-814_401_840, arrayOf("followed_zones"), driver,
      "FollowedZones.sq", "selectAllIds", "SELECT topicId FROM followed_zones") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * EXISTS always yields one row holding 0 or 1, which getBoolean turns into false or true, so the
   * !! holds.
   */
  public fun isFollowed(topicId: Long): Query<Boolean> = IsFollowedQuery(topicId) { cursor ->
    cursor.getBoolean(0)!!
  }

  public fun insert(
    topicId: Long?,
    topicName: String,
    topicLogo: String,
    followedAt: Long,
  ) {
    // OR REPLACE makes a repeated topicId overwrite its row, so following a zone again updates its
    // name, logo and followedAt and moves it to the front of selectAll.
    driver.execute(-1_073_423_914,
        """
        |INSERT OR REPLACE INTO followed_zones (topicId, topicName, topicLogo, followedAt)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindLong(0, topicId)
          bindString(1, topicName)
          bindString(2, topicLogo)
          bindLong(3, followedAt)
        }
    // The same identifier as the statement above is passed here; emitting "followed_zones" reaches
    // the listeners that IsFollowedQuery and the other queries register.
    notifyQueries(-1_073_423_914) { emit ->
      emit("followed_zones")
    }
  }

  public fun deleteById(topicId: Long) {
    driver.execute(1_265_551_546, """DELETE FROM followed_zones WHERE topicId = ?""", 1) {
          bindLong(0, topicId)
        }
    // This fires even when no row matched topicId and nothing was deleted.
    notifyQueries(1_265_551_546) { emit ->
      emit("followed_zones")
    }
  }

  /**
   * Keeps the bound topicId so each execute reruns the EXISTS check with it, while listening on
   * the same table key that the writes emit.
   */
  private inner class IsFollowedQuery<out T : Any>(
    public val topicId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("followed_zones", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("followed_zones", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-989_984_777,
        """SELECT EXISTS(SELECT 1 FROM followed_zones WHERE topicId = ?)""", mapper, 1) {
      bindLong(0, topicId)
    }

    override fun toString(): String = "FollowedZones.sq:isFollowed"
  }
}
