package com.jallevo.ui.login

import com.dalnebex.architecture.core.base.view.activity.BaseActivity
import com.jallevo.R

/**
 * Hosts the login graph: code login first, then password login, terms, first phone and password
 * reset.
 */
class LoginActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_login
}
