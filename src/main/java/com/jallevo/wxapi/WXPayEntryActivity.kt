package com.jallevo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jallevo.base.BaseApplication
import com.jallevo.pay.PayEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat hands its pay result to this activity of the app's package; it is passed on as a PayEvent
 * (type 5, COMMAND_PAY_BY_WX) to the screens that wait for it.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BaseApplication.INSTANCE.wechatApi?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (BaseApplication.INSTANCE.wechatApi?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(PayEvent(resp.type, resp.errCode, resp.errStr ?: ""))
        }
        finish()
    }
}
