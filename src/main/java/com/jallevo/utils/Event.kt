package com.jallevo.utils

/**
 * A value handed through LiveData once, such as a navigation request.
 */
class Event<out T>(val content: T)
