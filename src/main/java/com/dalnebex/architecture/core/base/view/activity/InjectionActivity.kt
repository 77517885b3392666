/*
 * Gives each activity its own Kodein container. The container extends the nearest parent container
 * found through closestKodein and is built on first use.
 */
package com.dalnebex.architecture.core.base.view.activity

import androidx.appcompat.app.AppCompatActivity
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

abstract class InjectionActivity : AppCompatActivity(), KodeinAware {

    protected val parentKodein: Kodein by closestKodein()

    override val kodein: Kodein = Kodein.lazy { extend(parentKodein) }
}
