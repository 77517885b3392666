/*
 * Shows an invite-record screen with two tabs, each an InviteHisFragment told its tab position
 * through a "category" argument. initView sets the toolbar title and back navigation, then bind
 * builds the pages, hands them to a ViewPageAdapter on the ViewPager, and gives the MagicIndicator
 * a CommonNavigator that draws one title per titleList entry. ViewPagerHelper forwards page
 * changes to the indicator, while tapping a title sets the pager's current item.
 */
package com.jallevo.ui.invite

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.jallevo.R
import com.jallevo.ui.mallhistory.ViewPageAdapter
import com.jallevo.utils.DipPxUtils
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.kodein.di.Kodein

class InviteRecordFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_invite_record

    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
    }

     /**
      * Order matters: position 0 becomes category 0 and the first tab, position 1 becomes category
      * 1 and the second tab; both the page count and the tab count come from this list.
      */
     val titleList: ArrayList<String> = arrayListOf("邀请注册记录","邀请付费记录")
    /**
     * Filled by bind in titleList order, so page i always matches tab i.
     */
    private var fragments: MutableList<Fragment> = mutableListOf<Fragment>()

    private var viewPageAdapter: ViewPageAdapter? = null

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "邀请记录"
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack)
            .setOnClickListener { findNavController().navigateUp() }
        bind()
    }


    private fun bind() {
        // one page per title, the page index is passed as its category
        titleList.forEachIndexed { index, s ->
            fragments.add(InviteHisFragment().apply {
                val bundle = Bundle()
                bundle.putInt("category", index)
                arguments = bundle
            })
        }

        // childFragmentManager is used because the pages are nested inside this fragment.
        viewPageAdapter = ViewPageAdapter(fragments, titleList, childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPageAdapter

        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = commonNavigatorAdapter
        // Adjust mode spreads the titles evenly across the indicator width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator

        ViewPagerHelper.bind(
            requireView().findViewById(R.id.magicIndicator),
            requireView().findViewById(R.id.viewPager)
        )
    }

    /**
     * Initialized with the fragment, so it already exists when bind assigns it to the navigator.
     */
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount() = titleList.size

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            return ColorTransitionPagerTitleView(context).apply {
                text = titleList[index]
                textSize = 16F
                normalColor = this@InviteRecordFragment.resources.getColor(R.color.color_99ffffff)
                selectedColor = this@InviteRecordFragment.resources.getColor(R.color.white)
                setOnClickListener {
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = index
                }
            }
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
            return LinePagerIndicator(context).apply {
                setColors(this@InviteRecordFragment.resources.getColor(R.color.white))
                // MODE_EXACTLY makes the underline use lineWidth, giving a fixed 20dp by 3dp line
                // whatever the title width.
                mode = LinePagerIndicator.MODE_EXACTLY
                lineWidth = DipPxUtils.dip2px(context!!, 20F).toFloat()
                lineHeight = DipPxUtils.dip2px(context, 3F).toFloat()

            }
        }
    }

}
