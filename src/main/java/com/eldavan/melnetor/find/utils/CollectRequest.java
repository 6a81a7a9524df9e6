package com.eldavan.melnetor.find.utils;

import android.content.Context;

import com.melnetor.radio.magichttplibrary.listener.NetListener;
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;

/**
 * 亲子模式的收藏相关请求
 */
public class CollectRequest {

    /**
     * 上报最后播放的亲子栏目/专辑，结果不处理
     */
    public static void saveBabyLastPlay(Context context, String outerId, int source) {
        RetrofitUtil.getInstance().callAppData(RetrofitUtil.getInstance().getApiService()
                .saveBabyLastPlay(MagicUtil.getBabyToken(context), outerId, source), new NetListener() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }
}
