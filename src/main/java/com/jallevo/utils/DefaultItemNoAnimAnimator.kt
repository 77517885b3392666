package com.jallevo.utils

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The default animator, whose animations removeAllAnimation switches off.
 */
class DefaultItemNoAnimAnimator : DefaultItemAnimator()
