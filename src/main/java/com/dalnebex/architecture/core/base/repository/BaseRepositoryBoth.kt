/*
 * Repository base holding one remote and one local data source.
 */
package com.dalnebex.architecture.core.base.repository

open class BaseRepositoryBoth<out T : IRemoteDataSource, out R : ILocalDataSource>(
    val remoteDataSource: T,
    val localDataSource : R
) : IRepository
