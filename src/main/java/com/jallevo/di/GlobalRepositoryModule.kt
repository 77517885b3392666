/*
 * Binds a single UserInfoRepository for the container, built over the Application's private
 * PREFS_DEFAULT preferences file.
 */
package com.jallevo.di

import android.app.Application
import android.content.Context
import com.jallevo.repository.UserInfoRepository
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

private const val GLOBAL_REPOSITORY_MODULE_TAG = "globalRepositoryModule"

/**
 * The "PrefsDefault" file is the one SplashActivity reads and sign-out clears.
 */
const val PREFS_DEFAULT = "PrefsDefault"

val globalRepositoryModule = Kodein.Module(GLOBAL_REPOSITORY_MODULE_TAG) {
    bind<UserInfoRepository>() with singleton {
        UserInfoRepository.getInstance(instance<Application>().getSharedPreferences(PREFS_DEFAULT, Context.MODE_PRIVATE))
    }
}
