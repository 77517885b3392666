package com.jallevo.entity

/**
 * A plain class, not a data class, so equality is by identity. Every field starts as null.
 */
class InvitationRecordModel {
    var CreatedDate: String ?= null
    var IconPath: String ?= null
    var Mobile: String ?= null
    var UserId: String ?= null
    var UserName: String ?= null

}
