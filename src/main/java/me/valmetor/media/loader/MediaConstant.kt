/*
 * Declares a session failure action string and a local music identifier.
 */
package me.valmetor.media.loader

const val NETWORK_FAILURE = "me.valmetor.media.session.NETWORK_FAILURE"

internal interface MediaConstant {
    companion object {
        val LOCAL_MUSIC = "media_local_music"
    }
}
