package com.jallevo.models

/**
 * A media item's id as the browser passes it: its type, its own id and who asked for it.
 */
class MediaID(var type: String? = null, var mediaId: String? = null, var caller: String? = null) {

    fun asString(): String = "$type|$mediaId|$caller"
}
