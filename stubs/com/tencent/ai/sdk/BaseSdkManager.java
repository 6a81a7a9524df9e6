// Stand-in for the voice SDK's BaseSdkManager (outside service): session ids and argument check.
package com.tencent.ai.sdk;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseSdkManager {

    private static final AtomicInteger VERSION = new AtomicInteger();

    protected int nextVersionNumber() {
        return VERSION.incrementAndGet();
    }

    protected void assertNULL(Object o) {
        if (o == null) {
            throw new IllegalArgumentException("argument is null");
        }
    }
}
