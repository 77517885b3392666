/*
 * Empty marker interface for remote data sources; it declares no members.
 */
package com.dalnebex.architecture.core.base.repository

interface IRemoteDataSource
