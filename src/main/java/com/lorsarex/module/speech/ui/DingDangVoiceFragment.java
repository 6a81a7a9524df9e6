/*
 * Fragment whose onCreate and onCreateView only call BaseFragment, so its view comes from the base
 * class.
 */
package com.lorsarex.module.speech.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment;

public class DingDangVoiceFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Overridden with an empty body, so whatever BaseFragment does in this hook does not run for
     * this fragment.
     */
    @Override
    protected void initLoadingStatusView() {

    }


}
