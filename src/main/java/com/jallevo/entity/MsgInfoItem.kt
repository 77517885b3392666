package com.jallevo.entity

//消息列表
data class MsgInfoItem(
    val CommentId: String,
    val MsgTitle: String,
    val CommentContent: String,
    val ProductId: String,
    val CreatedDate: String,
    val DbOperateType: Int,
    val Id: String,
    val IsDeleted: Boolean,
    val IsSuspent: Boolean,
    val LastModified: String,
    val Name: String,
    val NoticeContent: String,
    val NoticeId: String,
    val NoticeProjectId: String,
    val NoticeTitle: String,
    val PushStatus: Any,
    val UserId: String,
    var msgType: String
)
