/*
 * Implements the empty UserReposDao and only holds the database it was given.
 */
package com.jallevo.db

import androidx.room.RoomDatabase

class UserReposDao_Impl(private val db: RoomDatabase) : UserReposDao
