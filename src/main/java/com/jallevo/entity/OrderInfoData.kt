/*
 * Wraps a single OrderInfo; both are Serializable, so the wrapper serializes together with its
 * order.
 */
package com.jallevo.entity

import java.io.Serializable

data class OrderInfoData(var order: OrderInfo) : Serializable
