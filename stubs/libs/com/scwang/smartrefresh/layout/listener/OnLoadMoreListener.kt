// SmartRefreshLayout's 1.x name, handed on to the served 2.x listener.
package com.scwang.smartrefresh.layout.listener

typealias OnLoadMoreListener = com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
