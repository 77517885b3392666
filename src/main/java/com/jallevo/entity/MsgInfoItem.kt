package com.jallevo.entity

import com.google.gson.annotations.SerializedName

//消息列表
data class MsgInfoItem(
    @SerializedName("CommentId") val commentId: String,
    @SerializedName("MsgTitle") val msgTitle: String,
    @SerializedName("CommentContent") val commentContent: String,
    @SerializedName("ProductId") val productId: String,
    @SerializedName("CreatedDate") val createdDate: String,
    @SerializedName("DbOperateType") val dbOperateType: Int,
    @SerializedName("Id") val id: String,
    @SerializedName("IsDeleted") val isDeleted: Boolean,
    @SerializedName("IsSuspent") val isSuspent: Boolean,
    @SerializedName("LastModified") val lastModified: String,
    @SerializedName("Name") val name: String,
    @SerializedName("NoticeContent") val noticeContent: String,
    @SerializedName("NoticeId") val noticeId: String,
    @SerializedName("NoticeProjectId") val noticeProjectId: String,
    @SerializedName("NoticeTitle") val noticeTitle: String,
    @SerializedName("PushStatus") val pushStatus: Any,
    @SerializedName("UserId") val userId: String,
    var msgType: String
)
