package com.jallevo.ui.mallhistory

import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * @ClassName ViewPageAdapter
 * @Description 分类页适配器
 */
class ViewPageAdapter(
        private var fragments: List<Fragment>,
        private var titles: List<String>,
        fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
    override fun getCount(): Int {
        return fragments.size
    }
    override fun getPageTitle(position: Int): CharSequence? {
        // titles is indexed like fragments, so it must be at least as long.
        return titles[position]
    }
    /**
     * Returns no saved state, so the pager has nothing to restore.
     */
    override fun saveState(): Parcelable? {
        return null
    }
}
