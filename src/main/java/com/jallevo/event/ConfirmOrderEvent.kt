package com.jallevo.event

/**
 * Has no fields, so only the class type itself carries meaning.
 */
class ConfirmOrderEvent {
}
