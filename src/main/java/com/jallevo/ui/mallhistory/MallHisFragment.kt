/*
 * Builds a tabbed history screen with one MallHisItemFragment per entry of titleList. Each page
 * gets its title index as the "category" argument. ViewPageAdapter puts the pages in a ViewPager.
 * A MagicIndicator CommonNavigator draws the tabs and the underline through
 * commonNavigatorAdapter. initView sets the toolbar and then calls bind; bind uses requireView, so
 * it only works once the fragment's view exists. Tapping a tab moves the ViewPager to that tab.
 * ViewPagerHelper.bind moves the indicator when the user swipes the pages.
 */
package com.jallevo.ui.mallhistory

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.jallevo.R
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

class MallHisFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_mall_his
    /**
     * The container only extends parentKodein and adds no bindings of its own.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
    }
    /**
     * The order of this list sets the tab order, the tab count from getCount and the category
     * index given to each page.
     */
    val titleList = arrayListOf("全部", "消费", "赠送", "礼物")
    /**
     * bind fills this list, in the same order as titleList.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private lateinit var viewPageAdapter: ViewPageAdapter
    override fun initView(view: View) {
        super.initView(view)
        // 初始化标题栏
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = "消费记录"
        requireView().findViewById<RelativeLayout>(R.id.toolbarBack).setOnClickListener {
            findNavController().navigateUp()
        }
        // This runs after super.initView and the toolbar setup, so that the layout's views can be
        // found.
        bind()
    }

    /**
     * The navigator calls these methods only after bind attaches it, when resources and
     * requireView are available.
     */
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titleList.size
        }

        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val simplePagerTitleView = ColorTransitionPagerTitleView(context)
            simplePagerTitleView.text = titleList[index]
            simplePagerTitleView.textSize = 16f
            // The title view changes between normalColor and selectedColor as the selected page
            // changes.
            simplePagerTitleView.normalColor = resources.getColor(R.color.color_99ffffff)
            simplePagerTitleView.selectedColor = resources.getColor(R.color.white)
            // The title index must match the page index, because a tap jumps straight to page
            // index.
            simplePagerTitleView.setOnClickListener {
                val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
                viewPager.currentItem = index
            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context?): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.setColors(resources.getColor(R.color.white))
            // MODE_EXACTLY draws the line at the fixed lineWidth below instead of the title's
            // width.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineWidth = DipPxUtils.dip2px(context!!, 20f).toFloat()
            indicator.lineHeight = DipPxUtils.dip2px(context, 3f).toFloat()
            return indicator
        }
    }

    private fun bind() {
        // Each fragment's category is its title position; for example, the second title gets
        // category 1.
        titleList.forEachIndexed { index, s ->
            val fragment = MallHisItemFragment()
            val arg = Bundle()
            arg.putInt("category", index)
            fragment.arguments = arg
            fragments.add(fragment)
        }
        viewPageAdapter = ViewPageAdapter(
            fragments,
            titleList,
            childFragmentManager
        )
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = viewPageAdapter
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the tabs across the full width instead of letting them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = commonNavigatorAdapter
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // This keeps the indicator in step with ViewPager swipes, while the title click listeners
        // cover taps.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.magicIndicator), requireView().findViewById<ViewPager>(R.id.viewPager))
    }
}
