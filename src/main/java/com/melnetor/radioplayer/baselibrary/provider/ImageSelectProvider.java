package com.melnetor.radioplayer.baselibrary.provider;

import android.support.v4.content.FileProvider;

/**
 * 选择图片的provider
 */
public class ImageSelectProvider extends FileProvider {
}
