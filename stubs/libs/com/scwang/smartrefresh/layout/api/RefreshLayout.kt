// SmartRefreshLayout's 1.x name, handed on to the served 2.x interface.
package com.scwang.smartrefresh.layout.api

typealias RefreshLayout = com.scwang.smart.refresh.layout.api.RefreshLayout
