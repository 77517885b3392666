package com.jallevo.ui.main.home

/**
 * Other code looks values up by this exact string, so renaming it loses anything stored under the
 * old one.
 */
const val APP_THEME_INDEX_TAG = "app_theme_tag"
