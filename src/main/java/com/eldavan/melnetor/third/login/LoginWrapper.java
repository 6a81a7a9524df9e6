/*
 * Abstract base that declares the single login entry point, taking a platform type and a result
 * listener.
 */
package com.eldavan.melnetor.third.login;

import com.eldavan.melnetor.third.login.listener.IThirdLoginListener;

/**
 * 用于支持 IThirdLoginListener
 */
public abstract class LoginWrapper {
    public abstract void login(ThirdLoginType thirdLoginType, IThirdLoginListener thirdLoginListener);
}
