/*
 * Registers the feedback screen's Kodein bindings under one tagged module. Each binding is a
 * singleton scoped to a Fragment through AndroidLifecycleScope, so every fragment gets its own
 * instances of these objects.
 */
package com.jallevo.ui.feedback

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val FEED_BACK_MODULE_TAG = "FEED_BACK_MODULE_TAG"

val feedBackKodeinModule = Kodein.Module(FEED_BACK_MODULE_TAG) {

    bind<FeedBackViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        FeedBackViewModel.instance(context, instance())
    }

    bind<FeedBackRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The constructor argument resolves to the FeedBackRemoteDataSource bound below, within
        // the same fragment scope.
        FeedBackRepository(instance())
    }

    bind<FeedBackRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        FeedBackRemoteDataSource(instance())
    }

}
