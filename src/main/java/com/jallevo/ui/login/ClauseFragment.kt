/*
 * Shows one of two text pages, chosen by the "title" argument, under a toolbar whose back button
 * pops the navigation stack. The back icon is swapped for a cancel icon and resized to a fixed
 * size in dp.
 */
package com.jallevo.ui.login

import android.view.View

import androidx.navigation.fragment.findNavController

import com.jallevo.R
import com.jallevo.utils.DipPxUtils
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment

import kotlinx.android.synthetic.main.fragment_clause.*

import org.kodein.di.Kodein

class ClauseFragment : BaseFragment() {

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

    override val layoutId: Int = R.layout.fragment_clause

    override fun initView(view: View) {
        super.initView(view)
        val title = arguments?.getString("title", "")
        toolbarBack.setOnClickListener { findNavController().navigateUp() }
        toolbarTitle.text = title
        // Only an exact match with this title string loads the clause text; any other title,
        // including the empty default, shows the user agreement.
        if (title == "服务条款") {
            text.setText(R.string.clause)
        } else {
            text.setText(R.string.user_agreement)
        }
        toolbarBackImg.setImageResource(R.mipmap.icon_cancel)
        // 40dp is converted to pixels for the screen density, and context!! needs the fragment to
        // be attached.
        toolbarBackImg.layoutParams.height = DipPxUtils.dip2px(context!!, 40f).toInt()
        toolbarBackImg.layoutParams.width = DipPxUtils.dip2px(context!!, 40f).toInt()
        toolbarBackImg.background = resources.getDrawable(R.drawable.cancel_img_bg)
    }

}
