/*
 * Binds ProductDetail entries into rows of a single-layout list and tracks one highlighted row.
 * selectMediaId finds a row by title and passes its data index to setSelectPosition, which stores
 * it and redraws the old and new rows. convert then compares each row's data index with the stored
 * one to show either the static play icon or the animated one. formatTime builds the duration text
 * shown in each row.
 */
package com.jallevo.ui.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jallevo.R
import com.jallevo.entity.ProductDetail
import timber.log.Timber

/**
 * 音乐列表数据
 */
class MusicAdapter : BaseQuickAdapter<ProductDetail, BaseViewHolder>(
    R.layout.item_select_music
) {


    /**
     * Data index of the highlighted row, not its adapter position; -1 means no row is highlighted.
     */
    private var selectedPosition : Int = -1

    val KB = 1024
    val MB : Int = KB * 1024
    val GB : Int = MB * 1024

    override fun convert(helper: BaseViewHolder, item: ProductDetail) {
        // Adapter position minus the header count gives the data index, so header rows don't shift
        // the match with selectedPosition.
        if(helper.adapterPosition - headerLayoutCount == selectedPosition){
            helper.setGone(R.id.ivPlayIcon, true)
            helper.setGone(R.id.ivPlayIconGif, false)

        }else{
            helper.setGone(R.id.ivPlayIcon, false)
            helper.setGone(R.id.ivPlayIconGif, true)
        }

        helper.setText(R.id.tvMusicName, item.title)
        helper.setText(R.id.tv_play_num, item.viewCount.toString())
        // fileDuration is treated as seconds and scaled to milliseconds; e.g. 125 becomes 125000
        // and shows as "02:05".
        helper.setText(R.id.tv_size, formatTime(item.fileDuration.toLong() * 1000))
        helper.setVisible(R.id.tvFreeTag, item.isFreeListenTagDisplay)
    }



    /**
     * 根据media id选中当前歌曲
     */
    fun selectMediaId(mediaId: String?) {
        // A null id leaves the selection unchanged. Every item whose title equals the id is passed
        // on, so with duplicate titles the last match stays selected.
        mediaId?.let {
            for (productDetail in data){
                if(productDetail.title == it){
                    setSelectPosition(data.indexOf(productDetail))
                }
            }

        }

    }

     fun setSelectPosition(targetPos : Int){
        Timber.i("setSelectPosition=$targetPos")
        // Acts only on a change: the previous row and the new row are redrawn, each shifted by the
        // header count; e.g. with one header, moving from 2 to 4 redraws positions 3 and 5.
        if(this.selectedPosition != targetPos){
            val preSelectPos = this.selectedPosition
            this.selectedPosition = targetPos
            if(preSelectPos != -1){
                notifyItemChanged(preSelectPos+headerLayoutCount)
            }
            if(targetPos != -1){
                notifyItemChanged(targetPos+headerLayoutCount)
            }
        }

    }



   fun byte2FitMemorySize(byteNum : Long) : String{
       return when {
           byteNum < 0 -> "shouldn't be less than zero!"
           // A negative input returns a message instead of a size. 5E-3 is added before
           // two-decimal formatting; e.g. 1536 bytes falls in the KB branch as 1.5 plus that
           // offset.
           byteNum < KB -> String.format("%.2fB", byteNum + 5E-3)
           byteNum < MB -> String.format("%.2fKB", byteNum.toDouble() / KB + 5E-3)
           byteNum < GB -> String.format("%.2fMB", byteNum.toDouble() / MB + 5E-3)
           else -> String.format("%.2fGB", byteNum.toDouble() / GB + 5E-3)
       }
    }

     fun formatTime(ms: Long): String {
        val ss = 1000
        val mi = ss * 60
        val hh = mi * 60
        val dd = hh * 24

        // Each unit is the remainder left after the larger units; e.g. 3725000 ms gives 0 days, 1
        // hour, 2 minutes and 5 seconds.
        val day = ms / dd
        val hour = (ms - day * dd) / hh
        val minute = (ms - day * dd - hour * hh) / mi
        val second = (ms - day * dd - hour * hh - minute * mi) / ss
        val milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss

        val strDay = if (day < 10) "0$day" else "" + day //天
        val strHour = if (hour < 10) "0$hour" else "" + hour //小时
        val strMinute = if (minute < 10) "0$minute" else "" + minute //分钟
        val strSecond = if (second < 10) "0$second" else "" + second //秒
        val strMilliSecond = if (milliSecond < 10) "0$milliSecond" else "" + milliSecond //毫秒

        // Only minutes and seconds reach the result, so 3725000 ms gives "02:05".
        return "$strMinute:$strSecond"
    }
}
