/*
 * Holds one apptime string and, unlike its neighbours, extends nothing.
 */
package com.jallevo.http.service.bean

data class HomeIndexModel(
        val apptime:String
)
