/*
 * Wires the message-detail chain for Kodein: the view model depends on the repository, the
 * repository on the remote data source, and the data source on ServiceManager. Each binding is a
 * singleton scoped to a Fragment's lifecycle, so one chain is kept per fragment.
 */
package com.jallevo.ui.msg

import androidx.fragment.app.Fragment
import com.jallevo.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val MSG_DETAIL_MODULE_TAG = "MSG_DETAIL_MODULE_TAG"

val msgDetailKodeinModule = Kodein.Module(MSG_DETAIL_MODULE_TAG) {

    // Built with the Kodein context, which in this scoped binding is the Fragment itself.
    bind<MsgDetailViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        MsgDetailViewModel.instance(
            context,
            instance<MsgDetailRepository>()
        )
    }

    bind<MsgDetailRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        MsgDetailRepository(
            instance<MsgDetailRemoteDataSource>()
        )
    }

    bind<MsgDetailRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        MsgDetailRemoteDataSource(
            instance<ServiceManager>()
        )
    }

}
