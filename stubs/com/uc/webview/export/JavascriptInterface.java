// Stand-in for the UC U4 WebView SDK's JavascriptInterface annotation, which no registry serves.
// The business SDK's JS bridge marks its methods with it beside Android's own annotation.
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
