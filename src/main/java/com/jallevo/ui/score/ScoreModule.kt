/*
 * Registers the score screen's Kodein bindings, each scoped to a Fragment's lifecycle, so every
 * Fragment gets one view model, repository and remote data source, chained through instance().
 */
package com.jallevo.ui.score

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val SCORE_MODULE_TAG = "WALLET_MODULE_TAG"

val scoreKodeinModule = Kodein.Module(SCORE_MODULE_TAG) {

    bind<ScoreViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Here context is the scoping Fragment, and instance() resolves the ScoreRepository bound
        // below.
        ScoreViewModel.instance(context, instance())
    }

    bind<ScoreRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ScoreRepository(instance())
    }

    bind<ScoreRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ScoreRemoteDataSource(instance())
    }

}
