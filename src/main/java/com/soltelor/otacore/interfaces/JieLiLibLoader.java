/*
 * Loads a native library by the given name, and declares UnsatisfiedLinkError and
 * SecurityException as possible failures.
 */
package com.soltelor.otacore.interfaces;

public interface JieLiLibLoader {
    void loadLibrary(String so) throws UnsatisfiedLinkError, SecurityException;
}
