package com.jallevo.utils

import com.google.gson.Gson
import com.jallevo.base.BaseApplication
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 *各种data to bean
 */
object GsonUtils : KodeinAware {
    /**
     * Read from the application's container, so BaseApplication.INSTANCE must be set before first
     * use.
     */
    override val kodein: Kodein
        get() = BaseApplication.INSTANCE.kodein
    val INSTANCE: Gson by instance()
}
