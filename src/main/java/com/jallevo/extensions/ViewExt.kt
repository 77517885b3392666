/*
 * Shortcuts for setting a view's visibility, Java-callable forms of show and hide, fragment
 * replacement, and reading a string argument.
 */
package com.jallevo.extensions

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

/**
 * false means GONE, not INVISIBLE.
 */
fun View.showOrHide(visible: Boolean) = if (visible) show() else hide()

fun FragmentActivity.replaceFragment(containerId: Int, fragment: Fragment, tag: String) =
    supportFragmentManager.beginTransaction().replace(containerId, fragment, tag).commit()

fun Fragment.replaceFragment(containerId: Int, fragment: Fragment, tag: String) =
    childFragmentManager.beginTransaction().replace(containerId, fragment, tag).commit()

/**
 * Gives an empty string when there are no arguments or no string under the key.
 */
fun Fragment.argumentOrEmpty(key: String): String = arguments?.getString(key) ?: ""
