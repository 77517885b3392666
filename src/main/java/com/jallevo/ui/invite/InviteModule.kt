/*
 * Wires the invite feature's Kodein graph: the remote data source feeds the repository, which
 * feeds the view model, each kept as one instance per Fragment lifecycle.
 */
package com.jallevo.ui.invite

import androidx.fragment.app.Fragment
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val INVITE_MODULE_TAG = "INVITE_MODULE_TAG"

val inviteKodeinModule = Kodein.Module(INVITE_MODULE_TAG) {

    // AndroidLifecycleScope ties each singleton to the Fragment it is resolved from, so separate
    // fragments get separate instances.
    bind<InviteRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        InviteRemoteDataSource(instance())
    }

    bind<InviteRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        InviteRepository(instance())
    }

    bind<InviteViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        InviteViewModel.instance(context, instance())
    }

}
