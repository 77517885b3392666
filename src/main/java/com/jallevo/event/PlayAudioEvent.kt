package com.jallevo.event

/**
 * Has no fields; an instance passes no data, only its class.
 */
class PlayAudioEvent {
}
