/*
 * Declares the database entry point with its followedZonesQueries property. The companion's Schema
 * and invoke delegate to internal KClass extensions that return the concrete schema and
 * implementation.
 */
package com.cymedor.shared.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.cymedor.shared.db.shared.newInstance
import com.cymedor.shared.db.shared.schema

public interface HupuDatabase : Transacter {
  public val followedZonesQueries: FollowedZonesQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = HupuDatabase::class.schema

    public operator fun invoke(driver: SqlDriver): HupuDatabase = HupuDatabase::class.newInstance(driver)
  }
}
