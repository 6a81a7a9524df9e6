// Stand-in for the voice SDK's extra content item of a semantic request (outside service).
package com.tencent.ai.sdk.jni;

public class AISDKExtContent {
}
