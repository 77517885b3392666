/*
 * Presents a background volume screen that shows an image passed in the launching intent and lets
 * the user set the shared MediaPlayerController volume with a seek bar. onCreate wires the
 * toolbar, loads the image, binds the seek bar to the controller and finally calls initSeek, which
 * widens the bar's vertical touch area. Volume changes are applied live as the bar moves, so both
 * the back and save buttons just finish the activity.
 */
package com.jallevo.ui.main.music

import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jallevo.R
import com.jallevo.base.BaseApplication
import com.jallevo.utils.DipPxUtils
import com.jallevo.utils.MediaPlayerController
import com.dalnebex.architecture.core.base.view.activity.BaseActivity
import com.dalnebex.architecture.core.image.GlideApp

import kotlinx.android.synthetic.main.fragment_bg_audio.*

import org.kodein.di.Kodein

class BgAudioActivity : BaseActivity() {

    override val layoutId = R.layout.fragment_bg_audio

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

    /**
     * Vertical slack in raw pixels, not dp, around the seek bar's hit rect; initSeek only forwards
     * touches on bgContent inside this band.
     */
    private val SEEK_SCOPE = 200

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        toolbarBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        toolbarTitle.text = "背景音量设置"

        toolbarBackImg.setImageResource(R.mipmap.icon_cancel)
        // Converts 40dp to pixels and truncates it to an Int, so the icon stays the same physical
        // size at any screen density.
        toolbarBackImg.layoutParams.height = DipPxUtils.dip2px(this,40f).toInt()
        toolbarBackImg.layoutParams.width = DipPxUtils.dip2px(this,40f).toInt()

        // Nothing is stored here, because onProgressChanged has already pushed each value to the
        // controller.
        save.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        toolbarBackImg.background = resources.getDrawable(R.drawable.cancel_img_bg)

        val imgUrl = intent.getStringExtra("imgUrl")
        // A missing extra defaults to 0, so a positive resource id wins over the URL and the URL
        // is used otherwise.
        val imgPath = intent.getIntExtra("imgPath",0)
        GlideApp.with(this).asDrawable().load(if(imgPath > 0) imgPath else imgUrl)
            .placeholder(R.drawable.ic_main_background)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .into(bgImg)

        val mediaPlayerController = MediaPlayerController.getInstance(this)

        // Maps the controller's float volume to integer progress, e.g. 0.35 becomes 35; this runs
        // before the listener is attached, so it triggers no callback.
        seekBar.progress = (mediaPlayerController.volume*100).toInt()
        seekBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so any progress change sets this flag.
                mediaPlayerController.haveSetVoice = true
                // Scales progress back to a fraction, e.g. 50 becomes 0.5.
                mediaPlayerController.volume = progress.toFloat()/100
                // Zero progress pauses playback and shows a toast; any other value calls
                // audioStatusChange on the shared instance.
                if(progress == 0){
                    mediaPlayerController.pause()
                    Toast.makeText(BaseApplication.INSTANCE,"背景音乐已关闭",Toast.LENGTH_SHORT).show()
                }else{
                    MediaPlayerController.getInstance(this@BgAudioActivity).audioStatusChange()
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {

            }

            override fun onStopTrackingTouch(bar: SeekBar?) {

            }

        })

        initSeek()

    }

    // Forwards touches within SEEK_SCOPE above or below the seek bar to it, centred vertically on the bar
    private fun initSeek(){
        bgContent.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val rect = Rect()
                seekBar.getHitRect(rect)
                // Accepts x only within the bar's own width, but y from rect.top - 200 to
                // rect.bottom + 200.
                if (event.y >= rect.top - SEEK_SCOPE && event.y <= rect.bottom
                    + SEEK_SCOPE && event.x >= rect.left && event.x <= rect.right) {
                    // Shifts x into the bar's coordinates and pins y to its vertical centre; e.g.
                    // rect left 40, top 500, height 60 and a touch at (140, 380) gives (100, 530).
                    val me = MotionEvent.obtain(event.downTime,
                        event.eventTime, event.action,
                        event.x - rect.left,
                                rect.top + rect.height() / 2f,
                        event.metaState)

                    return seekBar.onTouchEvent(me)
                }
                // Touches outside the band are left unconsumed, so the seek bar does not react to
                // them.
                return false
            }
        })
    }

}
