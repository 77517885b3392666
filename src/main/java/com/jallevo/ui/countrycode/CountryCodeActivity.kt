/*
 * Hosts CountryCodeFragment in one activity: onCreate sets the layout, then adds the fragment into
 * flContainer under a fixed tag.
 */
package com.jallevo.ui.countrycode

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.jallevo.R
import com.jallevo.ui.login.CountryCodeFragment

class CountryCodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code)
        initFragment()
    }

    private fun initFragment() {
        supportFragmentManager.apply {
            // only add the fragment when it isn't attached yet
            if (findFragmentByTag(TAG) == null) {
                // This commit does not throw once state is saved, though the transaction may then
                // be lost.
                beginTransaction().add(R.id.flContainer, CountryCodeFragment(), TAG).commitAllowingStateLoss()
            }
        }
    }

    companion object {
        private const val TAG = "CountryCodeFragment"
    }

}
