/*
 * Binds the Retrofit service interfaces as singletons, each created from the container's Retrofit.
 * It also binds a ServiceManager built from two injected instances.
 */
package com.jallevo.di

import com.jallevo.http.service.LoginService
import com.jallevo.http.service.ServiceManager
import com.jallevo.http.service.UserService
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

private const val SERVICE_MODULE_TAG = "serviceModule"

val serviceModule = Kodein.Module(SERVICE_MODULE_TAG) {
    bind<UserService>() with singleton { instance<Retrofit>().create(UserService::class.java) }
    bind<LoginService>() with singleton { instance<Retrofit>().create(LoginService::class.java) }
    // Each instance() is resolved by the type of the ServiceManager constructor parameter it
    // fills.
    bind<ServiceManager>() with singleton { ServiceManager(instance(), instance()) }
}
