package com.jallevo.http

/**
 * ================================================
 * 自定义异常
 * ================================================
 */
class ApiException(val errorCode: Int, val msg: String) : Throwable(msg)
