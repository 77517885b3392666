package com.jallevo.pay

/**
 * A payment's result, posted on the EventBus: type tells which payment it was (5 is WeChat Pay),
 * errCode 0 means paid, msg is the payment side's text.
 */
class PayEvent(val type: Int, val errCode: Int, val msg: String)
