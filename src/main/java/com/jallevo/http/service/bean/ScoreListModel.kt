package com.jallevo.http.service.bean

//积分排行榜
data class ScoreListModel(val page_index: Int) : BaseModel()
