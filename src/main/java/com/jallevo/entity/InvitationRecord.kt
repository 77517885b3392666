package com.jallevo.entity

class InvitationRecord : PageData() {
    /**
     * This is null until assigned, so callers must handle null before iterating.
     */
    var Data: List<InvitationRecordModel>? = null
}
