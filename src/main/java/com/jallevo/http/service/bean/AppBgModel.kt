/*
 * Carries one apptime string plus BaseModel's timestamp, sign type and version.
 */
package com.jallevo.http.service.bean

data class AppBgModel(val apptime: String) : BaseModel()
