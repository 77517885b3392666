/*
 * Carries one invitation-record load result: success flag, error, page data.
 */
package com.jallevo.ui.invite

import com.jallevo.entity.InvitationRecord

data class InviteHisState(val success: Boolean,
                     val throwable: Throwable?,
                     val data: InvitationRecord?)
