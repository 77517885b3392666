/*
 * Shows a tabbed pager of talk categories. It asks the shared VipViewModel for the category list.
 * When the list arrives, it builds one VipInnerFragment per category, puts them in the ViewPager
 * through ViewPageAdapter and links the TabLayout to that pager. Each tab then gets an inflated
 * custom view showing the category name, with a heart icon when the name matches a fixed literal.
 * A tab listener applies that icon rule again and toggles the text's selected state as tabs
 * change.
 */
package com.jallevo.ui.main.eveningtalk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jallevo.R
import com.jallevo.entity.CategoryInfo
import com.jallevo.ui.main.vip.ViewPageAdapter
import com.jallevo.ui.main.vip.VipInnerFragment
import com.jallevo.ui.main.vip.VipViewModel
import com.jallevo.ui.main.vip.vipKodeinModule
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class TalkFragment : BaseFragment() {

    /**
     * Extends the parent container with vipKodeinModule so the VipViewModel below can be resolved
     * here, building the container only on first use.
     */
    override val kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(vipKodeinModule)
    }

    override val layoutId: Int = R.layout.fragment_talk

    private val mViewModel: VipViewModel by instance()

    var fragments: MutableList<Fragment> = ArrayList()

    var viewPageAdapter: ViewPageAdapter? = null
    private var customView: View? = null
    private var titleCategoryList: MutableList<CategoryInfo> = ArrayList()

    override fun initView(view: View) {
        binds()
        initFragment()
    }

    private fun initFragment() {
    }

    private fun binds() {
        with(mViewModel) {
            observe(talkCategoryListLiveData, ::handleListLiveData)
            observe(loadState, ::changeLoadState)
            // This request is sent only after both observers are attached, so the category list it
            // produces reaches handleListLiveData.
            postHomeNavigationCategoryListTalk()
        }
    }

    private fun changeLoadState(loadState: LoadState) {

    }

    private fun handleListLiveData(categoryList: List<CategoryInfo>) {
        titleCategoryList = categoryList.toMutableList()
        titleCategoryList.forEach {
            val vipInnerFragment = VipInnerFragment()
            val bundle = Bundle()
            bundle.putString("id", it.categoryId)
            // Each page receives its category id and the fixed type "1" as arguments.
            bundle.putString("type", "1")
            vipInnerFragment.arguments = bundle
            fragments.add(vipInnerFragment)
        }

        viewPageAdapter = ViewPageAdapter(fragments, titleCategoryList, childFragmentManager)
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter = viewPageAdapter
        // setupWithViewPager rebuilds the tabs from the adapter, so custom tab views have to be
        // set after this call, as the loop below does.
        view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view!!.findViewById(R.id.viewPager))
        val count = viewPageAdapter!!.count
        for (i in 0 until count) {
            val tab = view!!.findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
            val tabView = LayoutInflater.from(activity).inflate(R.layout.item_tab_talk_tag, null)
            customView = tabView
            val tabText = tabView.findViewById<TextView>(R.id.tabText)
            // Tab i takes the name of categoryList[i], which relies on the adapter holding one
            // page per category, in list order.
            tabText.text = categoryList[i].categoryName
            // This is true when the tab text occurs inside the literal, not the other way round.
            // Matching tabs get the heart at the end, and all other tabs have their drawables
            // cleared.
            if ("我的".contains(tabText.text.toString())) {
                tabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_small_heart, 0)
            } else {
                tabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            tab?.customView = customView

        }
        // This listener only restyles tabs, because page switching is already wired by
        // setupWithViewPager.
        view!!.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })


    }

    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        // Reads the tabText from the custom view set in handleListLiveData, so it expects every
        // tab to have received one.
        val tabText = tab.customView!!.findViewById<TextView>(R.id.tabText)
        if ("我的".contains(tabText.text.toString())) {
            tabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_small_heart, 0)
        } else {
            tabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // Only the selected flag differs between selecting and unselecting; the icon rule matches
        // the setup loop.
        tabText.isSelected = isSelect
    }
}
