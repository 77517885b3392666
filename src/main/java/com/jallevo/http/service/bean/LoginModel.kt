/*
 * Holds phone and password strings in a data class extending BaseModel.
 */
package com.jallevo.http.service.bean

data class LoginModel(val phone:String,val password:String):BaseModel()
