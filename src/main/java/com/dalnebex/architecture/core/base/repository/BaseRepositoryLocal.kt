package com.dalnebex.architecture.core.base.repository

/**
 * Holds a single local source, exposed under the property name remoteDataSource.
 */
open class BaseRepositoryLocal<out T : ILocalDataSource>(
    val remoteDataSource: T
) : IRepository
