/*
 * Local source for the VIP screen: ReceivedEventsLocalDataSource over UserDatabase, with nothing
 * added.
 */
package com.jallevo.ui.main.vip

import com.jallevo.db.ReceivedEventsLocalDataSource
import com.jallevo.db.UserDatabase

class VipLocalDataSource(db: UserDatabase) : ReceivedEventsLocalDataSource(db)
