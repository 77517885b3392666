/*
 * Holds the user and login service interfaces together as one data value.
 */
package com.jallevo.http.service

data class ServiceManager(
    val userService: UserService,
    val loginService: LoginService
)
