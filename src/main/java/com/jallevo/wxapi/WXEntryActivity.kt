/*
 * Receives WeChat's callback intents, lets the app's WeChat API object dispatch them to onReq or
 * onResp, then closes at once. Only a successful SendAuth response produces anything: its code is
 * posted on the default EventBus as a MessageEvent tagged "code". Denied or cancelled logins post
 * nothing.
 */
package com.jallevo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jallevo.base.BaseApplication
import com.jallevo.event.MessageEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat's answers come back here: a granted login hands its code to the login screens.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseApplication.INSTANCE.wechatApi?.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback.
        setIntent(intent)
        BaseApplication.INSTANCE.wechatApi?.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(MessageEvent(resp.code, "code"))
        }
    }
}
