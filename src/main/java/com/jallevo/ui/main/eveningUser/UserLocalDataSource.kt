package com.jallevo.ui.main.eveningUser

import androidx.paging.DataSource
import com.dalnebex.architecture.core.base.repository.ILocalDataSource
import com.jallevo.db.UserDatabase
import com.jallevo.entity.ReceivedEvent

/**
 * The received events kept in the local database.
 */
class UserLocalDataSource(private val db: UserDatabase) : ILocalDataSource {

    suspend fun clearAndInsertNewData(data: List<ReceivedEvent>) {
        db.userReceivedEventDao().clearReceivedEvents()
        db.userReceivedEventDao().insert(data)
    }

    suspend fun insertNewPagedEventData(data: List<ReceivedEvent>) =
        db.userReceivedEventDao().insert(data)

    fun fetchPagedListFromLocal(): DataSource.Factory<Int, ReceivedEvent> =
        db.userReceivedEventDao().queryEvents()
}
