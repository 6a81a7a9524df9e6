/*
 * Describes an SSL failure: error codes held as ints, plus the server's certificate.
 */
package com.lorsarex.lib.webview;

import android.net.http.SslCertificate;

public interface MWSslError {

    boolean addError(int error);
    boolean hasError(int error);
    int getPrimaryError();

    SslCertificate getCertificate();
}
