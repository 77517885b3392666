/*
 * A song's id and title, compared by value as a data class.
 */
package com.jallevo.models

data class Song(val id: Long, val title: String)
