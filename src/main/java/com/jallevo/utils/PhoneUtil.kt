package com.jallevo.utils

/**
 * Checks a phone number against its area: 11 digits starting 1[3-9] for mainland China (86),
 * otherwise 5 to 15 digits.
 */
object PhoneUtil {

    fun regexPhoneWithArea(phone: String, areaCode: String): Boolean =
        when (areaCode.trim().removePrefix("+")) {
            "86", "" -> phone.matches(Regex("1[3-9]\\d{9}"))
            else -> phone.matches(Regex("\\d{5,15}"))
        }
}
