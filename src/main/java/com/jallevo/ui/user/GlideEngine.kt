/*
 * Single shared engine that lets PictureSelector load images through GlideApp. Plain loads go
 * straight into the target view, and GIFs load as animations. Folder covers are 180x180
 * center-cropped bitmaps, and grid cells are 200x200 center-cropped images.
 */
package com.jallevo.ui.user

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dalnebex.architecture.core.image.GlideApp
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loader, over Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        GlideApp.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        callback?.onShowLoading()
        GlideApp.with(context).load(url).into(imageView)
        callback?.onHideLoading()
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
        GlideApp.with(context).load(url).into(imageView)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // asBitmap keeps an animated source as a single still frame, and override fixes the decode
        // size at 180x180 pixels before the center crop.
        GlideApp.with(context).asBitmap().load(url).override(180, 180).transform(CenterCrop()).into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        GlideApp.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        GlideApp.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * lazy creates the engine on first use and is synchronized by default, so every caller
         * shares one instance.
         */
        private val instance by lazy { GlideEngine() }

        /**
         * JvmStatic lets Java callers write GlideEngine.createGlideEngine() without going through
         * Companion.
         */
        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
