/*
 * Activity base that sets the layout named by layoutId in onCreate, once the superclass's onCreate
 * has run.
 */
package com.dalnebex.architecture.core.base.view.activity

import android.os.Bundle

abstract class BaseActivity : InjectionActivity() {

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
    }
}
