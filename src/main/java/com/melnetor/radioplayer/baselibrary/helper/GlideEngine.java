package com.melnetor.radioplayer.baselibrary.helper;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * 相册选择器使用的图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }
}
