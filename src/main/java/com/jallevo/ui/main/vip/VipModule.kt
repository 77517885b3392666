/*
 * Wires the vip screen's dependency chain for Kodein: the view model gets a repository, which
 * combines a remote source built on ServiceManager and a local source built on UserDatabase. Every
 * binding is a singleton per Fragment scope, so objects live with one Fragment and are not shared
 * across Fragments.
 */
package com.jallevo.ui.main.vip

import androidx.fragment.app.Fragment
import com.jallevo.db.UserDatabase
import com.jallevo.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val Vip_MODULE_TAG = "Vip_MODULE_TAG"

/**
 * 会员模块的依赖注入模块
 */
val vipKodeinModule =
    Kodein.Module(Vip_MODULE_TAG) {
        // Here context is the Fragment that owns the scope, passed on to VipViewModel.instance.
        bind<VipViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
            VipViewModel.instance(context, instance<VipRepository>())
        }
        bind<VipRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
            VipRemoteDataSource(instance<ServiceManager>())
        }
        bind<VipLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
            VipLocalDataSource(instance<UserDatabase>())
        }
        bind<VipRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
            VipRepository(instance<VipRemoteDataSource>(), instance<VipLocalDataSource>())
        }
    }
