package com.jallevo.db

import androidx.room.RoomDatabase

/**
 * Room's code for it is checked in (UserDatabase_Impl), so Room's compiler does not run on it.
 */
abstract class UserDatabase : RoomDatabase() {

    abstract fun userReceivedEventDao(): UserReceivedEventDao

    abstract fun userReposDao(): UserReposDao
}
