/*
 * Declares a Kodein module that wires the home screen's view model, data sources and repository.
 * Each binding is scoped to a Fragment's lifecycle, and dependencies resolve through instance(),
 * so the repository receives the data sources bound below.
 */
package com.jallevo.ui.main.home

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val HOME_MODULE_TAG = "HOME_MODULE_TAG"

val homeKodeinModule = Kodein.Module(HOME_MODULE_TAG) {

    // Each Fragment gets its own singleton, reused until that fragment's lifecycle ends.
    bind<HomeViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        HomeViewModel.instance(context, instance())
    }

    bind<HomeRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        HomeRemoteDataSource(instance())
    }

    bind<HomeLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        HomeLocalDataSource(instance())
    }

    // Named arguments keep the two data-source parameters from being swapped.
    bind<HomeRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        HomeRepository(
                remoteDataSource = instance(),
                localDataSource = instance()
        )
    }

}
