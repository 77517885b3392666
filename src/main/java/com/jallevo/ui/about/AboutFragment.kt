/*
 * Shows the about screen: it sets the toolbar title, makes the back button pop the navigation
 * stack, and prints the version name. The terms row and the privacy row both open the same clause
 * destination, told apart only by the "title" string in the argument bundle.
 */
package com.jallevo.ui.about

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.navigation.fragment.findNavController

import com.jallevo.R
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment

import org.kodein.di.Kodein

/**
 * @description 关于页面Fragment
 */
class AboutFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_about

    /**
     * A child container that extends the parent's bindings, so anything bound higher up also
     * resolves here.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
    }

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<TextView>(R.id.toolbarTitle).apply {
            text = "关于我们"
        }
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_serve).setOnClickListener {
            // The clause screen reads its heading from the "title" key, and the privacy row below
            // reuses this action with a different value.
            findNavController().navigate(R.id.action_about_fragment_to_clause_fragment, Bundle().apply {
                this.putString("title", "服务条款")
            })
        }
        requireView().findViewById<LinearLayout>(R.id.ll_secret).setOnClickListener {
            findNavController().navigate(R.id.action_about_fragment_to_clause_fragment, Bundle().apply {
                this.putString("title", "隐私协议")
            })
        }

        requireView().findViewById<TextView>(R.id.versionName).apply {
            text = versionName
        }
    }

}
