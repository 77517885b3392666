/*
 * Declares a Kodein module that binds the user view model, both user data sources and the
 * repository, each created once per Fragment and kept for that Fragment's lifecycle; every
 * instance() argument is resolved by type on first retrieval.
 */
package com.jallevo.ui.main.user

import androidx.fragment.app.Fragment
import com.jallevo.ui.main.eveningUser.UserLocalDataSource
import com.jallevo.ui.main.eveningUser.UserRemoteDataSource
import com.jallevo.ui.main.eveningUser.UserRepository
import com.jallevo.ui.main.eveningUser.UserViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

/**
 * Name of the module below, identifying it when imported into a Kodein container.
 */
const val USER_MODULE_TAG = "USER_MODULE_TAG"

val userKodeinModule = Kodein.Module(USER_MODULE_TAG) {
    // Here context is the Fragment the scope is keyed on.
    bind<UserViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        UserViewModel.instance(context, instance())
    }

    bind<UserRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        UserRemoteDataSource(instance())
    }

    bind<UserLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        UserLocalDataSource(instance())
    }

    bind<UserRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        // Bindings resolve lazily, so their order in this block does not matter.
        UserRepository(instance(), instance())
    }
}
