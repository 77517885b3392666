package com.jallevo.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ViewUtil {
    fun getInflater(context: Context): LayoutInflater = LayoutInflater.from(context)

    fun inflate(context: Context, parent: ViewGroup?, layoutId: Int): View? =
        getInflater(context).inflate(layoutId, parent, false)
}
