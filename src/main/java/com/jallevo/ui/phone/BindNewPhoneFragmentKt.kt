package com.jallevo.ui.phone

/**
 * Bundle key that carries the number with its area-code prefix to bindNewCodeFragment.
 */
const val PHONE_NUM = ""

/**
 * Bundle key of the area code in front of that number.
 */
const val AREA_CODE = "AREA_CODE"
