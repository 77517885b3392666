/*
 * Named ArrayList of EightSongDataItem, giving Gson a concrete type for a JSON array.
 */
package com.jallevo.entity

class EightSongData : ArrayList<EightSongDataItem>()
