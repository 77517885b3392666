/*
 * Receives the NotchProperty that NotchTools measures; NotchTools passes a non-null one.
 */
package com.dalnebex.architecture.core.notchtools.core

interface OnNotchCallBack {
    fun onNotchPropertyCallback(notchProperty: NotchProperty?)
}
