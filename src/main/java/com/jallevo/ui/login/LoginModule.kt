/*
 * Kodein bindings for the login flow: the view model, the repository and its remote and local data
 * sources, each a singleton per Fragment, wired together through instance() lookups.
 */
package com.jallevo.ui.login

import androidx.fragment.app.Fragment
import com.jallevo.http.service.ServiceManager
import com.jallevo.repository.UserInfoRepository
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val LOGIN_MODULE_TAG = "LOGIN_MODULE_TAG"

val loginKodeinModule = Kodein.Module(LOGIN_MODULE_TAG) {

    // The multiItem scope keeps one instance per Fragment, so login fragments alive at the same
    // time each get their own chain; ServiceManager and UserInfoRepository come from a parent
    // Kodein.
    bind<LoginViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        LoginViewModel(instance<LoginRepository>())
    }

    bind<LoginRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        LoginRepository(instance<LoginRemoteDataSource>(), instance<LoginLocalDataSource>())
    }

    bind<LoginRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        LoginRemoteDataSource(instance<ServiceManager>())
    }

    bind<LoginLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        LoginLocalDataSource(instance<UserInfoRepository>())
    }
}
