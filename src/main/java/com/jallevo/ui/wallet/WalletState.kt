/*
 * Holds the outcome of a wallet request: success flag, error and response.
 */
package com.jallevo.ui.wallet

import com.jallevo.entity.WalletResponse

data class WalletState(val success:Boolean, val throwable:Throwable?, val data: WalletResponse?){

}
