package com.jallevo.ui.phone

/**
 * Bundle key that carries the number with its area-code prefix to bindNewCodeFragment.
 */
const val PHONE_NUM = ""
