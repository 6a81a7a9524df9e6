// Stand-in for fm.qingting.qtsdk.callbacks.QTAuthCallBack (Qingting FM SDK, not served by any
// Maven registry): the outcome of a sign-in.
package fm.qingting.qtsdk.callbacks;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.entity.UserToken;

public interface QTAuthCallBack {
    void onComplete(UserToken userToken);

    void onException(QTException exception);

    void onCancel();
}
