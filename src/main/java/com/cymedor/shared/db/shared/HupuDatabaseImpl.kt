/*
 * Implements HupuDatabase over one SqlDriver. Its Schema creates the followed_zones table at
 * version 1, and migrating does nothing.
 */
package com.cymedor.shared.db.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.cymedor.shared.db.FollowedZonesQueries
import com.cymedor.shared.db.HupuDatabase

internal class HupuDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver),
    HupuDatabase {
  /**
   * Built with the driver that this transacter also uses.
   */
  public override val followedZonesQueries: FollowedZonesQueries = FollowedZonesQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    public override val version: Long
      get() = 1

    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // IF NOT EXISTS lets create run on a database that already has the table; topicId as the
      // primary key gives one row per topic, which insert's OR REPLACE relies on.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS followed_zones (
          |    topicId INTEGER NOT NULL PRIMARY KEY,
          |    topicName TEXT NOT NULL,
          |    topicLogo TEXT NOT NULL,
          |    followedAt INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Returns Unit for any version pair without running any statement.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
