/*
 * Fragment that reuses the background volume layout but only sets up its toolbar: it gives it a
 * title and a cancel icon with its background. Back navigates up through the Navigation component
 * instead of finishing an activity, and no seek bar or image is wired here.
 */
package com.jallevo.ui.main.music

import android.view.View

import androidx.navigation.fragment.findNavController

import com.jallevo.R
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment

import kotlinx.android.synthetic.main.fragment_bg_audio.*

import org.kodein.di.Kodein

class BgAudioFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_bg_audio

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

    override fun initView(view: View) {
        super.initView(view)


        toolbarBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Pops this destination from the navigation back stack.
                findNavController().navigateUp()
            }

        })

        toolbarTitle.text = "音量设置"

        toolbarBackImg.setImageResource(R.mipmap.icon_cancel)
        toolbarBackImg.background = resources.getDrawable(R.drawable.cancel_img_bg)
    }
}
