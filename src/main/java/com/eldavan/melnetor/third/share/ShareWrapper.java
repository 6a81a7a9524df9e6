/*
 * Abstract entry point that shares ShareInfo to the platform picked by a ShareType, reporting to a
 * listener.
 */
package com.eldavan.melnetor.third.share;

import com.eldavan.melnetor.third.share.bean.ShareInfo;
import com.eldavan.melnetor.third.share.listener.IThirdShareListener;

public abstract class ShareWrapper {

    public abstract void share(ShareType type, ShareInfo info, IThirdShareListener listener);
}
