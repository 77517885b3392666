/*
 * Fragment base that finds the closest parent Kodein container and makes this fragment the Kodein
 * context.
 */
package com.dalnebex.architecture.core.base.view.fragment

import androidx.fragment.app.Fragment
import com.dalnebex.architecture.core.base.view.IView
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.kcontext

abstract class InjectionFragment : Fragment(), KodeinAware, IView {

    /**
     * KodeinAware's kodein property is not set here, so each subclass must provide it;
     * parentKodein is there to build from.
     */
    protected val parentKodein: Kodein by closestKodein()

    /**
     * Scopes context-bound bindings to this fragment instance.
     */
    override val kodeinContext: KodeinContext<Fragment> = kcontext<Fragment>(this)
}
