// Stand-in for the app-theme constants of a library that is not served; only the type is used.
package com.naman14.timberx.constants

enum class AppThemes {
    LIGHT, DARK, BLACK
}
