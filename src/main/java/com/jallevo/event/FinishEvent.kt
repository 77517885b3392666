package com.jallevo.event

/**
 * Empty class; an instance holds no data, and its type alone signals.
 */
class FinishEvent {
}
