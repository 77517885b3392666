package com.jallevo.db

import androidx.paging.DataSource
import androidx.room.withTransaction
import com.dalnebex.architecture.core.base.repository.ILocalDataSource
import com.jallevo.entity.ReceivedEvent

/**
 * The paged events kept in the app's database; each new page is numbered on from the last stored
 * one, so the paged list keeps the order the server gave. The screens' local data sources are
 * this one under their own names.
 */
open class ReceivedEventsLocalDataSource(private val db: UserDatabase) : ILocalDataSource {

    private val dao = db.userReceivedEventDao()

    suspend fun clearAndInsertNewData(items: List<ReceivedEvent>) = db.withTransaction {
        dao.clearReceivedEvents()
        insert(items)
    }

    suspend fun insertNewPagedEventData(items: List<ReceivedEvent>) = db.withTransaction {
        insert(items)
    }

    fun fetchPagedListFromLocal(): DataSource.Factory<Int, ReceivedEvent> = dao.queryEvents()

    private suspend fun insert(items: List<ReceivedEvent>) {
        val start = dao.getNextIndexInReceivedEvents() ?: 0
        items.forEachIndexed { index, item -> item.indexInResponse = start + index }
        dao.insert(items)
    }
}
