package com.tencent.ai.tvs.web.tms;

/**
 * <pre>
 *     desc   DDApiBridgeConstants
 * </pre>
 */
public final class DDApiBridgeConstants {

    //============================params===============================
    /**
     * 回调id
     */
    public static final String PARAM_CALLBACK = "callback";
    /**
     * 当前h5传递的id
     */
    public static final String PARAM_H5ID = "id";

    /**
     * Holds only constants; the private constructor blocks instantiation.
     */
    private DDApiBridgeConstants() {
        //no instance
    }
}
