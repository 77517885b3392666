package com.jallevo.permissions

/**
 * Permission grant result
 *
 *  权限授予结果
 */
data class GrantResult(val permission:String,val granted:Boolean)
