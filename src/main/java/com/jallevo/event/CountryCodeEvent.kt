package com.jallevo.event

/**
 * Carries one immutable area code string, set once at construction.
 */
class CountryCodeEvent(val areaCode :String) {
}
