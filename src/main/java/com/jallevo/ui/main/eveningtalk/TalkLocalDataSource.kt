/*
 * Local source for the talk screen: ReceivedEventsLocalDataSource over UserDatabase, with nothing
 * added.
 */
package com.jallevo.ui.main.eveningtalk

import com.jallevo.db.ReceivedEventsLocalDataSource
import com.jallevo.db.UserDatabase

class TalkLocalDataSource(db: UserDatabase) : ReceivedEventsLocalDataSource(db)
