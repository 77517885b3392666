// Stand-in for Umeng share's ShareAction (not served). Umeng hands a WeChat share to the WeChat SDK
// as a SendMessageToWX request, to a chat or to Moments; so does this, through the application's
// IWXAPI. Only a thumbnail given as a bitmap is sent (one given by address is not fetched).
package com.umeng.socialize;

import android.app.Activity;
import android.graphics.Bitmap;

import com.jallevo.base.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** WeChat takes thumbnails of at most 32 KB: this width keeps them well under it. */
    private static final int THUMB_SIZE = 120;

    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private WXMediaMessage message;
    private String type;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        message = new WXMediaMessage(new WXWebpageObject(web.toUrl()));
        message.title = web.getTitle();
        message.description = web.getDescription();
        setThumb(web.getThumbImage());
        type = "webpage";
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        message = new WXMediaMessage(new WXImageObject(image.asBitmap()));
        setThumb(image.getThumbImage());
        type = "img";
        return this;
    }

    private void setThumb(UMImage thumb) {
        Bitmap b = thumb == null ? null : thumb.asBitmap();
        if (b != null) {
            int height = Math.max(1, THUMB_SIZE * b.getHeight() / Math.max(1, b.getWidth()));
            message.setThumbImage(Bitmap.createScaledBitmap(b, THUMB_SIZE, height, true));
        }
    }

    public void share() {
        IWXAPI api = BaseApplication.INSTANCE.getWechatApi();
        if (api == null || message == null) return;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
