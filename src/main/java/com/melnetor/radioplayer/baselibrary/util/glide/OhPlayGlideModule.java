package com.melnetor.radioplayer.baselibrary.util.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的 Glide 模块，GlideApp / GlideRequests 由它生成
 */
@GlideModule
public final class OhPlayGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
