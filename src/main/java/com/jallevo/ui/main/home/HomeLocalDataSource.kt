package com.jallevo.ui.main.home

import androidx.paging.DataSource

import com.jallevo.db.UserDatabase
import com.jallevo.entity.ReceivedEvent
import com.dalnebex.architecture.core.base.repository.ILocalDataSource

class HomeLocalDataSource(
    private val database: UserDatabase
) : ILocalDataSource {

    /**
     * The received events stored in Room, paged by their index.
     */
    fun fetchPagedListFromLocal(): DataSource.Factory<Int, ReceivedEvent> {
        return database.userReceivedEventDao().queryEvents()
    }
}
