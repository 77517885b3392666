/*
 * Builds a tabbed pager of category pages. Once the view exists, it observes the view model's
 * category list and asks the view model to post it. Each delivery creates one VipInnerFragment per
 * category, wires the pages into a ViewPager and TabLayout, and gives every tab an inflated custom
 * label. A tab selection listener then keeps each label's selected state and heart icon current
 * through updateTabView.
 */
package com.jallevo.ui.main.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.jallevo.R
import com.jallevo.entity.CategoryInfo
import com.dalnebex.architecture.core.base.view.fragment.BaseFragment
import com.dalnebex.architecture.core.base.viewstate.LoadState
import com.dalnebex.architecture.core.ext.observe

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class VipFragment :BaseFragment(){
    private var customView: View? = null
    var viewPageAdapter: ViewPageAdapter? = null
    /**
     * A child container that inherits the parent bindings and adds vipKodeinModule, which is where
     * mViewModel is resolved from.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(vipKodeinModule)
    }
    private val mViewModel: VipViewModel by instance()
    override val layoutId: Int
        get() = R.layout.fragment_vip

    var  fragments: MutableList<Fragment> =  mutableListOf()

    private var titleCategoryList :MutableList<CategoryInfo> = mutableListOf()

    override fun initView(view: View) {
        super.initView(view)
        // Registers both observers and then triggers the category request, whose result arrives
        // through categoryListLiveData.
        observe(mViewModel.categoryListLiveData, ::handleListLiveData)
        observe(mViewModel.loadState, ::changeLoadState)
        mViewModel.postHomeNavigationCategoryList()
    }

    private fun changeLoadState(loadState: LoadState) {

    }
    override fun onDestroyView() {
        super.onDestroyView()
        mViewModel.categoryListLiveData.value = null
    }

    private fun handleListLiveData(categoryList: List<CategoryInfo>) {
        titleCategoryList = categoryList.toMutableList()
        titleCategoryList.forEach {
            // Each page receives the category id and the fixed type "2" as arguments. The
            // fragments list is appended to across deliveries, not replaced.
            fragments.add(VipInnerFragment().apply {
                arguments =  Bundle().apply {
                    putString("id",it.categoryId)
                    putString("type","2")
                }
            })

        }
        // Built only once; it keeps the fragments list object, which later deliveries grow in
        // place.
        if (viewPageAdapter==null){
            viewPageAdapter = ViewPageAdapter(fragments,titleCategoryList,childFragmentManager)
        }
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPageAdapter
        // setupWithViewPager creates the tabs from the adapter's count and page titles, so
        // getTabAt below finds them.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        val count = viewPageAdapter!!.count
        for(index in 0 until count){
            val tab = requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)
            customView = LayoutInflater.from(activity)
                .inflate(R.layout.item_tab_vip_tag, null)
            val tabText =  customView?.findViewById<TextView>(R.id.tabText)
            // Reads categoryList at the tab's index, so this list must have at least count
            // entries.
            tabText!!.text = categoryList[index].categoryName
            // A tab whose text is contained in the literal gets the heart drawable on its right
            // side; every other tab has its drawables cleared.
            if ("我的".contains(tabText!!.text.toString())){
                tabText!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_small_heart, 0)
            }else{
                tabText!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            tab?.customView = customView
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
               updateTabView(tab,true)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab,false)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

    }

    /**
     * Re-applies the same icon rule used in handleListLiveData and marks the label as selected or
     * unselected.
     */
    private fun updateTabView(tab:TabLayout.Tab,isSelect:Boolean){
        val tabText = tab.customView!!.findViewById<TextView>(R.id.tabText)
        if ("我的".contains(tabText!!.text.toString())){
            tabText!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_small_heart, 0)
        }else{
            tabText!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        tabText?.isSelected = isSelect
    }
}
