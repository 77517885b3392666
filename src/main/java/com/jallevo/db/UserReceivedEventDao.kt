/*
 * Stored events, paged. A null from getNextIndexInReceivedEvents is treated as index 0 by
 * ReceivedEventsLocalDataSource.
 */
package com.jallevo.db

import androidx.paging.DataSource
import com.jallevo.entity.ReceivedEvent

interface UserReceivedEventDao {

    suspend fun insert(receivedEvents: List<ReceivedEvent>)

    suspend fun clearReceivedEvents()

    fun queryEvents(): DataSource.Factory<Int, ReceivedEvent>

    suspend fun getNextIndexInReceivedEvents(): Int?
}
