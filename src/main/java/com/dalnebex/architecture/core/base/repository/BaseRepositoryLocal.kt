package com.dalnebex.architecture.core.base.repository

/**
 * Holds a single local source.
 */
open class BaseRepositoryLocal<out T : ILocalDataSource>(
    val localDataSource: T
) : IRepository
