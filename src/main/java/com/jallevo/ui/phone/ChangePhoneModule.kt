/*
 * Registers a Kodein module that wires the change-phone and check-phone flows, each as a chain of
 * view model, repository and remote data source. Every binding is a singleton scoped to a Fragment
 * through AndroidLifecycleScope, and each resolves its constructor argument from the container
 * with instance().
 */
package com.jallevo.ui.phone

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

/**
 * Names the module when it is imported into a Kodein container.
 */
const val CHANGE_PHONE_MODULE_TAG = "CHANGE_PHONE_MODULE_TAG"

val changePhoneKodeinModule = Kodein.Module(CHANGE_PHONE_MODULE_TAG) {
    // Each fragment gets its own instance, created on first request and dropped when that
    // fragment's lifecycle ends.
    bind<ChangePhoneViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Here this.context is the Fragment that owns the scope, and it is handed to the factory
        // method.
        ChangePhoneViewModel.instance(this.context, instance())
    }
    bind<ChangePhoneRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ChangePhoneRepository(instance())
    }
    bind<ChangePhoneRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ChangePhoneRemoteDataSource(instance())
    }

    // Same scoping as above, so the two flows never share instances across fragments.
    bind<CheckPhoneViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CheckPhoneViewModel.instance(this.context, instance())
    }
    bind<CheckPhoneRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CheckPhoneRepository(instance())
    }
    bind<CheckPhoneRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CheckPhoneRemoteDataSource(instance())
    }
}
