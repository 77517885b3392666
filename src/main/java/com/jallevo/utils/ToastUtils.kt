/*
 * Shows a short toast on the application context, calling value once to get its text.
 */
package com.jallevo.utils

import android.widget.Toast
import com.jallevo.base.BaseApplication

fun toast(value: () -> String) {
    Toast.makeText(BaseApplication.INSTANCE, value(), Toast.LENGTH_SHORT).show()
}
