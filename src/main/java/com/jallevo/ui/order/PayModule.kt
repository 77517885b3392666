/*
 * Registers a named Kodein module that binds the pay view model, repository and remote data
 * source, each built from a dependency resolved through instance().
 */
package com.jallevo.ui.order

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val PAY_MODULE_TAG = "PAY_MODULE_TAG"

// All pay bindings are singletons scoped to the lifecycle of the owning fragment
val payKodeinModule = Kodein.Module(PAY_MODULE_TAG) {

    // The multiItem scope keeps a separate instance for each fragment, and context here is that
    // fragment.
    bind<PayViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        PayViewModel.instance(context, instance())
    }

    bind<PayRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton { PayRepository(instance()) }

    bind<PayRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        PayRemoteDataSource(instance())
    }
}
