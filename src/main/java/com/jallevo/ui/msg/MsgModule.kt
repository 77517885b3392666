/*
 * Wires the message screen's dependency chain: the view model receives the repository, which
 * receives the remote data source, which receives an instance resolved from the container.
 */
package com.jallevo.ui.msg

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val MSG_MODULE_TAG = "MSG_MODULE_TAG"

val msgKodeinModule = Kodein.Module(MSG_MODULE_TAG) {

    // Each binding is a singleton per Fragment lifecycle, so every fragment gets its own chain.
    bind<MsgViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        MsgViewModel.instance(context, instance())
    }

    bind<MsgRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        MsgRepository(instance())
    }

    bind<MsgRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        MsgRemoteDataSource(instance())
    }
}
