/*
 * Local source for the home screen: ReceivedEventsLocalDataSource over UserDatabase, with nothing
 * added.
 */
package com.jallevo.ui.main.home

import com.jallevo.db.ReceivedEventsLocalDataSource
import com.jallevo.db.UserDatabase

class HomeLocalDataSource(db: UserDatabase) : ReceivedEventsLocalDataSource(db)
