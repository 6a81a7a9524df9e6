// Stand-in for the voice SDK's SdkInitializer (outside service): there is no native engine to set up.
package com.tencent.ai.sdk.core;

import android.content.Context;

public class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
