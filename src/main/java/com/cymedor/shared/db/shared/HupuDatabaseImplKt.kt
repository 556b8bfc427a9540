/*
 * Gives HupuDatabase's companion the concrete schema and implementation through internal
 * extensions, so HupuDatabaseImpl stays out of the public interface.
 */
@file:JvmName("HupuDatabaseImplKt")

package com.cymedor.shared.db.shared

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.cymedor.shared.db.HupuDatabase
import kotlin.reflect.KClass

internal val KClass<HupuDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = HupuDatabaseImpl.Schema

internal fun KClass<HupuDatabase>.newInstance(driver: SqlDriver): HupuDatabase =
    HupuDatabaseImpl(driver)
