package com.jallevo.http.service.bean

//搜索
data class SearchModel(val searchtext: String, val page_index: Int = 1, val sorttype: Int = 1): BaseModel()
