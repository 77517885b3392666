/*
 * Binds one UserDatabase for the whole container. Room builds it on first request from the
 * Application, using the file name DB_NAME.
 */
package com.jallevo.di

import android.app.Application
import androidx.room.Room
import com.jallevo.db.UserDatabase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

private const val DB_MODULE_TAG = "dbModule"

const val DB_NAME = "user.db"

val dbModule = Kodein.Module(DB_MODULE_TAG) {
    bind<UserDatabase>() with singleton {
        Room.databaseBuilder(instance<Application>(), UserDatabase::class.java, DB_NAME).build()
    }
}
