package com.jallevo.utils

import android.app.Activity
import android.graphics.Bitmap
import android.widget.Toast
import com.dalnebex.architecture.core.image.GlideApp
import com.jallevo.base.BaseApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.ByteArrayOutputStream

/**
 * Shares to a WeChat chat (WEIXIN) or to Moments (WEIXIN_CIRCLE) through the WeChat SDK.
 */
object ShareUtils {

    private const val THUMB_SIZE = 150

    /** A link with its title, description and the picture at [imageUrl] as thumbnail. */
    @JvmStatic
    fun shareWeb(activity: Activity?, url: String, title: String?, desc: String?, imageUrl: String?, media: SHARE_MEDIA) {
        val context = activity ?: return
        Thread {
            val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url })
            message.title = title
            message.description = desc
            if (!imageUrl.isNullOrEmpty()) {
                try {
                    val thumb = GlideApp.with(context.applicationContext).asBitmap().load(imageUrl)
                        .centerCrop().submit(THUMB_SIZE, THUMB_SIZE).get()
                    message.thumbData = jpeg(thumb)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            context.runOnUiThread { send(message, media) }
        }.start()
    }

    /** A picture, with [thumb] scaled down as its thumbnail. */
    @JvmStatic
    fun shareWeb(activity: Activity?, image: Bitmap, thumb: Bitmap, media: SHARE_MEDIA) {
        if (activity == null) return
        val message = WXMediaMessage(WXImageObject(image))
        message.thumbData = jpeg(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE * thumb.height / thumb.width.coerceAtLeast(1), true))
        send(message, media)
    }

    private fun send(message: WXMediaMessage, media: SHARE_MEDIA) {
        val api = BaseApplication.INSTANCE.wechatApi
        if (api == null || !api.isWXAppInstalled) {
            Toast.makeText(BaseApplication.INSTANCE, "请先安装微信", Toast.LENGTH_SHORT).show()
            return
        }
        val req = SendMessageToWX.Req()
        req.transaction = "share" + System.currentTimeMillis()
        req.message = message
        req.scene = if (media == SHARE_MEDIA.WEIXIN_CIRCLE) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    private fun jpeg(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
        return out.toByteArray()
    }
}
