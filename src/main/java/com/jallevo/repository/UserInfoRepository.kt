/*
 * Holds the signed-in user's profile, login details and status flags in the given
 * SharedPreferences, each exposed as a mutable property whose reads and writes go through a
 * delegate from the prefs helpers, keyed by a fixed name. The class keeps no fields of its own
 * beyond these delegates. The companion object is a SingletonHolderSingleArg built on this
 * constructor with SharedPreferences as its argument.
 */
package com.jallevo.repository

import android.content.SharedPreferences
import com.dalnebex.architecture.core.util.SingletonHolderSingleArg
import com.dalnebex.architecture.core.util.prefs.boolean
import com.dalnebex.architecture.core.util.prefs.float
import com.dalnebex.architecture.core.util.prefs.int
import com.dalnebex.architecture.core.util.prefs.string

class UserInfoRepository(prefs: SharedPreferences) {

    companion object : SingletonHolderSingleArg<UserInfoRepository, SharedPreferences>(::UserInfoRepository)

    /**
     * The name argument is the stored key, so changing it leaves earlier saved values under the
     * old key and the property reads its default.
     */
    var id: String by prefs.string(name = "Id", defaultValue = "")
    var loginId: String by prefs.string(name = "loginId", defaultValue = "")
    var accessToken: String by prefs.string("user_access_token", "")
    var nickName: String by prefs.string(name = "nickName", defaultValue = "")
    var avatarUrl: String by prefs.string(name = "AvatarUrl", defaultValue = "")
    var city: String by prefs.string(name = "City", defaultValue = "")
    var province: String by prefs.string(name = "Province", defaultValue = "")
    var country: String by prefs.string(name = "Country", defaultValue = "")
    var area: String by prefs.string(name = "Area", defaultValue = "")
    var sex: Int by prefs.int(name = "Sex", defaultValue = 0)
    var mobile: String by prefs.string(name = "Mobile", defaultValue = "")
    var weiXin: String by prefs.string(name = "WeiXin", defaultValue = "")
    var industry: String by prefs.string(name = "Industry", defaultValue = "")
    var position: String by prefs.string(name = "Position", defaultValue = "")
    var companyName: String by prefs.string(name = "CompanyName", defaultValue = "")
    var integralValue: Float by prefs.float(name = "IntegralValue", defaultValue = 0.0f)
    /**
     * Reads as true until a value is written, so a fresh install starts with auto-login on.
     */
    var isAutoLogin: Boolean by prefs.boolean(name = "auto_login", defaultValue = true)
    var username: String by prefs.string(name = "username", defaultValue = "")
    var password: String by prefs.string(name = "password", defaultValue = "")
    var vipEndDate: String by prefs.string(name = "vipEndDate", defaultValue = "")
    /**
     * Like isVIP below, this is true until a value is stored.
     */
    var isBinded: Boolean by prefs.boolean(name = "IsBinded", defaultValue = true)
    var isVIP: Boolean by prefs.boolean(name = "isVIP", defaultValue = true)
    var scoreCount: Int by prefs.int(name = "ScoreCount", defaultValue = 0)

}
