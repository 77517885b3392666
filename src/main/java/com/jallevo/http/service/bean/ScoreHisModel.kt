package com.jallevo.http.service.bean

//积分记录
data class ScoreHisModel(val page_index: Int) : BaseModel()
