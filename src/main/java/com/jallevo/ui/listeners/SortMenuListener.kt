/*
 * Callbacks for a song list's sort menu: count, shuffle, and four sort orders.
 */
package com.jallevo.ui.listeners

interface SortMenuListener {

    fun numOfSongs()

    fun shuffleAll()

    fun sortAZ()

    fun sortZA()

    fun sortDuration()

    fun sortYear()
}
