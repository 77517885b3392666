package com.jallevo.ui.course

import androidx.fragment.app.Fragment

/**
 * 导航请求数据类
 */
data class FragmentNavigationRequest(
    val fragment: Fragment,
    val backStack: Boolean = false,
    val tag: String? = null
)
