/*
 * Gives the talk screen an IRemoteDataSource holding a ServiceManager, with no methods of its own.
 */
package com.jallevo.ui.main.eveningtalk

import com.jallevo.http.service.ServiceManager
import com.dalnebex.architecture.core.base.repository.IRemoteDataSource

class TalkRemoteDataSource(private val serviceManager: ServiceManager) : IRemoteDataSource
