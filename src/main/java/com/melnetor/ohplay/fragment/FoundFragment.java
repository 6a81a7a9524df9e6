/*
 * Discovery tab whose only action is a button that routes by path to the player screen. Of its
 * visibility callbacks, only the one for repeated visibility does anything, and it only logs.
 */
package com.melnetor.ohplay.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.ohplay.R;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;

public class FoundFragment extends BaseLazyFragment {
    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public FoundFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // button1 must exist in fragment_found; if the id is missing, findViewById returns null
        // and this line throws.
        view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path string must match the route registered for the player activity, or the
                // router finds no target.
                RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity");
            }
        });
    }



    @Override
    public void onFirstUserVisible() {

    }

    @Override
    public void onUserVisible() {
        LogUtil.debug("发现页可见");
    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
