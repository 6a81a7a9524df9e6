/*
 * ARouter IProvider service exposing a single navigation call, goFindFragment.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface GoFindService extends IProvider {
    /**
     * 跳转到发现
     */
    void goFindFragment();

}
