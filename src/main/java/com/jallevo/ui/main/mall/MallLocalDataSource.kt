/*
 * Local source for the mall screen: ReceivedEventsLocalDataSource over UserDatabase, with nothing
 * added.
 */
package com.jallevo.ui.main.mall

import com.jallevo.db.ReceivedEventsLocalDataSource
import com.jallevo.db.UserDatabase

class MallLocalDataSource(db: UserDatabase) : ReceivedEventsLocalDataSource(db)
