package com.jallevo.utils

import android.app.Activity
import android.graphics.Bitmap
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * Shares to WeChat (a chat, or Moments) through Umeng share.
 */
object ShareUtils {

    /**
     * Shares a web page: its link, title, description and a thumbnail from imageUrl.
     */
    fun shareWeb(activity: Activity?, url: String, title: String?, desc: String?, imageUrl: String?, platform: SHARE_MEDIA) {
        val web = UMWeb(url)
        web.setTitle(title)
        web.setDescription(desc)
        if (!imageUrl.isNullOrEmpty()) web.setThumb(UMImage(activity, imageUrl))
        ShareAction(activity).setPlatform(platform).withMedia(web).share()
    }

    /**
     * Shares an image, with thumb as its thumbnail.
     */
    fun shareImage(activity: Activity?, image: Bitmap, thumb: Bitmap, platform: SHARE_MEDIA) {
        val umImage = UMImage(activity, image)
        umImage.setThumb(UMImage(activity, thumb))
        ShareAction(activity).setPlatform(platform).withMedia(umImage).share()
    }
}
