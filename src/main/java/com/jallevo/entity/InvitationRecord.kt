/*
 * Extends PageData with a nullable Data list of InvitationRecordModel entries.
 */
package com.jallevo.entity

import com.google.gson.annotations.SerializedName

class InvitationRecord : PageData() {
    @SerializedName("Data") var data: List<InvitationRecordModel>? = null
}
