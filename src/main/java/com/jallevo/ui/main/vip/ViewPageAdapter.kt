/*
 * Serves a fixed list of pages to a ViewPager, one fragment per position, and titles each page
 * with the category name at the same index.
 */
package com.jallevo.ui.main.vip

import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.jallevo.entity.CategoryInfo

class ViewPageAdapter(private val fragments:List<Fragment>,private val categoryInfos:List<CategoryInfo>,
                      fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager){
    override fun getItem(position: Int): Fragment = fragments[position]
    override fun getCount(): Int = fragments.size

    /**
     * Indexes categoryInfos by pager position, so that list must be at least as long as fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return categoryInfos[position].categoryName
    }

    /**
     * No adapter state is written into the pager's saved state.
     */
    override fun saveState(): Parcelable? {
        return null
    }
}
