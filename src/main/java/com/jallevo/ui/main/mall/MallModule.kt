/*
 * Kodein bindings for the mall screens: MallViewModel, MallRepository and the repository's remote
 * and local sources, one singleton of each per Fragment.
 */
package com.jallevo.ui.main.mall

import androidx.fragment.app.Fragment
import com.jallevo.db.UserDatabase
import com.jallevo.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val MALL_MODULE_TAG = "MALL_MODULE_TAG"

/**
 * 商城模块的依赖注入模块: one MallViewModel and its sources per Fragment (mall, gifts, history pages).
 */
val mallKodeinModule = Kodein.Module(MALL_MODULE_TAG) {
    bind<MallViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        // The view model is obtained through MallViewModel.instance, with the scope's context,
        // which is the Fragment. MallRepository is resolved from this module when the view model
        // is first created.
        MallViewModel.instance(context, instance<MallRepository>())
    }
    bind<MallRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        MallRemoteDataSource(instance<ServiceManager>())
    }
    bind<MallLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        MallLocalDataSource(instance<UserDatabase>())
    }
    // The order of the bindings does not matter, because Kodein looks up each dependency only when
    // it is first requested.
    bind<MallRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        MallRepository(instance<MallRemoteDataSource>(), instance<MallLocalDataSource>())
    }
}
