/*
 * One course id, plus BaseModel's inherited timestamp and signing defaults.
 */
package com.jallevo.http.service.bean

data class CollectionModel(val courseid: String) : BaseModel()
