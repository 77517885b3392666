package com.jallevo.http.service.bean

//讲师分页请求
data class TeaModel(val page_index: Int, val teacherid: String, val hometype: Int = 2) : BaseModel()
