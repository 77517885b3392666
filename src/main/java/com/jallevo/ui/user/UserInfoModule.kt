/*
 * Wires the user-info screen's objects into Kodein. The view model depends on a repository, which
 * depends on a remote data source built from ServiceManager. Each binding is a singleton scoped to
 * a Fragment's lifecycle, so each fragment gets its own instance of each.
 */
package com.jallevo.ui.user

import androidx.fragment.app.Fragment
import com.jallevo.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val USER_INFO_MODULE_TAG = "EIGHT_SONG_MODULE_TAG"

val userInfoKodeinModule = Kodein.Module(USER_INFO_MODULE_TAG) {

    // Besides the repository, the factory receives the scope's context, which is the Fragment
    // under this scoping.
    bind<UserInfoViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        UserInfoViewModel.instance(
            context,
            instance<UserInfoRepository>()
        )
    }

    bind<UserInfoRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        UserInfoRepository(
            instance<UserInfoRemoteDataSource>()
        )
    }

    bind<UserInfoRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        UserInfoRemoteDataSource(
            instance<ServiceManager>()
        )
    }
}
