/*
 * Declares a queue of trace events, fetched in batches of limit, then deleted or retry-counted by
 * id.
 */
package com.galnevex.businesssdk.db.dao

import com.galnevex.businesssdk.db.entity.TraceEntity

/**
 * 埋点事件 DAO
 *
 */

interface TraceDao {

    fun insert(entity: TraceEntity): Long

    fun getPendingEvents(limit : Int): List<TraceEntity>

    fun deleteEvents(ids: List<Long>)

    fun incrementRetryCount(ids: List<Long>)

    fun deleteFailedEvents(maxRetries: Int)

    fun getCount(): Int
}
