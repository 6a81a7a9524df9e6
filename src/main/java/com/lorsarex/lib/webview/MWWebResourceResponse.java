package com.lorsarex.lib.webview;

/**
 * Engine-neutral HTTP error response of a resource load.
 */
public interface MWWebResourceResponse {
}
