package me.valmetor.media.player

/**
 * The track the service plays now.
 */
object PlayerInfo {
    /** Duration in milliseconds, 0 until the track is prepared. */
    var duration: Int = 0
}
