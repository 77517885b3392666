// SmartRefreshLayout's 1.x name, handed on to the served 2.x header.
package com.scwang.smartrefresh.header;

import android.content.Context;

public class MaterialHeader extends com.scwang.smart.refresh.header.MaterialHeader {

    public MaterialHeader(Context context) {
        super(context);
    }
}
