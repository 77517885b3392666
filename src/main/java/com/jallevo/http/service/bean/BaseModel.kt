/*
 * Base for request models that gives each instance a Unix timestamp and fixed signing defaults.
 */
package com.jallevo.http.service.bean

/**
 * unixstamp is read once per construction, in whole seconds: 1700000000123 ms becomes 1700000000.
 * sign_type defaults to "md5" and ver to "3.1".
 */
open class BaseModel(
        val unixstamp: Long = System.currentTimeMillis() / 1000,
        val sign_type: String = "md5",
        val ver: String = "3.1"
)
