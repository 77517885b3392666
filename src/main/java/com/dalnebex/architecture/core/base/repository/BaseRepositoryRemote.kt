/*
 * Repository base holding one covariant, read-only remote data source.
 */
package com.dalnebex.architecture.core.base.repository

open class BaseRepositoryRemote<out T : IRemoteDataSource>(
    val remoteDataSource: T
) : IRepository
