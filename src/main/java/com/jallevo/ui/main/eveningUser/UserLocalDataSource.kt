/*
 * Local source for the user screen: ReceivedEventsLocalDataSource over UserDatabase, with nothing
 * added.
 */
package com.jallevo.ui.main.eveningUser

import com.jallevo.db.ReceivedEventsLocalDataSource
import com.jallevo.db.UserDatabase

class UserLocalDataSource(db: UserDatabase) : ReceivedEventsLocalDataSource(db)
