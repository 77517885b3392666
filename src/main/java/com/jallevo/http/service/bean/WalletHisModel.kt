package com.jallevo.http.service.bean

//钱包记录
data class WalletHisModel(val page_index: Int) : BaseModel()
