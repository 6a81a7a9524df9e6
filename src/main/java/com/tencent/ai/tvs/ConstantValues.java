/*
 * Holds a deprecated error-message constant for an invalid client id.
 */
package com.tencent.ai.tvs;

@Deprecated
public class ConstantValues {
    @Deprecated
    public static final String INVALID_CLIENTID = "invalid clientId";
}
