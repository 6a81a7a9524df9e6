// Stand-in for the voice SDK's LibraryLoader (outside service): 0 when the native library loads, -1 otherwise.
package com.tencent.ai.sdk.utils;

public class LibraryLoader {

    public static int load(String name) {
        try {
            System.loadLibrary(name);
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
