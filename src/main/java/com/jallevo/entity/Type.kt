/*
 * Event kinds, stored by name, so renaming a constant breaks restoring stored rows.
 */
package com.jallevo.entity

enum class Type {
    WatchEvent, ForkEvent, PushEvent, CreateEvent
}
