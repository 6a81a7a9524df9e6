// Stand-in for Umeng push (com.umeng.message): the enable/disable result callback.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
