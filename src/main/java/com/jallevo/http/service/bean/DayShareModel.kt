/*
 * codeType defaults to "7", and the class inherits BaseModel's timestamp and signing defaults.
 */
package com.jallevo.http.service.bean

data class DayShareModel(val codeType: String = "7") : BaseModel()
