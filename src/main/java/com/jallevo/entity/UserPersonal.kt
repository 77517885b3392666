package com.jallevo.entity

data class UserPersonal(val IconPath:String, val Name: String, val ScoreCount: Double, val Sort: String, val UserId: String)
