/*
 * Base for fragments in this package that inflates the layout from getContentLayoutId. Once the
 * view exists, it runs initBase, initView, initData and initEvent in that order.
 */
package com.eldavan.melnetor.find.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;

/**
 * 发现模块的基类
 *
 */
public abstract class FindBaseFragment extends BaseLazyFragment implements IBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes of the layout's root element are
        // not applied from a container.
        View rootView = inflater.inflate(getContentLayoutId(), null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBase();
        initView();
        initData();
        initEvent();
    }
}
