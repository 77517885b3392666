/*
 * Koin module exposing one shared RealPermissionsManager as PermissionsManager.
 */
package com.jallevo.permissions

import org.koin.dsl.module.module

val permissionsModule =
        module {
            // Second argument resolves the definition named "main".
            single { RealPermissionsManager(get(), get("main")) } bind PermissionsManager::class
        }
