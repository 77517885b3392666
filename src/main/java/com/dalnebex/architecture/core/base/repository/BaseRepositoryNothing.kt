package com.dalnebex.architecture.core.base.repository

/**
 * 最简单的 Repository，不持有任何数据源。
 */
open class BaseRepositoryNothing : IRepository
