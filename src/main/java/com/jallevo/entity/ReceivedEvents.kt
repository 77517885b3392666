/*
 * A fixed, read-only list of four Type values: watch, fork, push and create events.
 */
package com.jallevo.entity

val SUPPORT_EVENT_TYPES = listOf(
    Type.WatchEvent, Type.ForkEvent, Type.PushEvent, Type.CreateEvent
)
