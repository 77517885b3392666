// SmartRefreshLayout's 1.x name, handed on to the served 2.x listener.
package com.scwang.smartrefresh.layout.listener

typealias OnRefreshListener = com.scwang.smart.refresh.layout.listener.OnRefreshListener
