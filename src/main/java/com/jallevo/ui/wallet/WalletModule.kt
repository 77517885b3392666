/*
 * Binds the wallet view model, repository and remote data source as singletons scoped to a
 * Fragment's lifecycle, one of each per Fragment. The repository resolves the remote data source,
 * which in turn resolves a ServiceManager.
 */
package com.jallevo.ui.wallet

import androidx.fragment.app.Fragment
import com.jallevo.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val WALLET_MODULE_TAG = "WALLET_MODULE_TAG"

val walletKodeinModule = Kodein.Module(WALLET_MODULE_TAG) {

    bind<WalletViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        WalletViewModel.instance(
            context,
            instance()
        )
    }
    //Repo
    bind<WalletRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The declared type tells instance() which binding to resolve, here the data source bound
        // below.
        val remoteDataSource:WalletRemoteDataSource=instance()
        WalletRepository(
            remoteDataSource = remoteDataSource
        )
    }
    bind<WalletRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val serviceManager:ServiceManager=instance()
        WalletRemoteDataSource(serviceManager)
    }

}
