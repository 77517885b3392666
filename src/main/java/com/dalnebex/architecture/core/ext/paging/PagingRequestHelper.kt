package com.dalnebex.architecture.core.ext.paging

import java.util.concurrent.Executor

/**
 * Runs paging requests on the given executor.
 */
class PagingRequestHelper(val retryService: Executor)
