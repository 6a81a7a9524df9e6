// Stand-in for AndPermission's XFragmentSource (com.yanzhenjie.permission.source, missing from the
// served support 2.0.1 artifact): a permission source for a support Fragment, which the served
// SupportFragmentSource already is.
package com.yanzhenjie.permission.source;

import android.support.v4.app.Fragment;

public class XFragmentSource extends SupportFragmentSource {
    public XFragmentSource(Fragment fragment) {
        super(fragment);
    }
}
