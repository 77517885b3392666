/*
 * Describes one invited user from JSON; every property is a nullable var defaulting to null, so a
 * key absent from the payload stays null.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

class InvitationRecordModel {
    @SerializedName("CreatedDate") var createdDate: String ?= null
    @SerializedName("IconPath") var iconPath: String ?= null
    @SerializedName("Mobile") var mobile: String ?= null
    @SerializedName("UserId") var userId: String ?= null
    @SerializedName("UserName") var userName: String ?= null

}
