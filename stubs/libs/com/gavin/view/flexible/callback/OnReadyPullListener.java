// Stand-in for FlexibleLayout's (com.gavin.view.flexible, not served) ready check.
package com.gavin.view.flexible.callback;

public interface OnReadyPullListener {
    /** Whether a downward drag may stretch the header now, e.g. while the content is at its top. */
    boolean isReady();
}
