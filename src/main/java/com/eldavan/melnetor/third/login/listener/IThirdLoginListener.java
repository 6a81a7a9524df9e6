/*
 * Callbacks through which ThirdLogin reports a cancel, a failure, a success with a LoginInfoBean,
 * or that the chosen platform's app is not installed.
 */
package com.eldavan.melnetor.third.login.listener;

import com.eldavan.melnetor.third.login.ThirdLoginType;
import com.eldavan.melnetor.third.login.bean.LoginInfoBean;

public interface IThirdLoginListener {
    void onThirdLoginCancel();

    void onThirdLoginFailed();

    void onThirdLoginSuceess(ThirdLoginType thirdType, LoginInfoBean thirdLoginNetBean);

    void onThirdAppNoInstalled(ThirdLoginType thirdType);
}
