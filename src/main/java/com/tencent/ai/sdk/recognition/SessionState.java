/*
 * Package-private empty class with no fields or methods.
 */
package com.tencent.ai.sdk.recognition;

class SessionState {
}
