// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout, not served by any registry):
// the handle a header or footer receives in onInitialized.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
