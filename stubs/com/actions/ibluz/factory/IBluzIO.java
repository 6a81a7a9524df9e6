// Stands in for com.actions.ibluz.factory.IBluzIO of the Actions Bluetooth SDK (not served by any
// registry): the byte stream of a Bluz link.
package com.actions.ibluz.factory;

public interface IBluzIO {
    int read() throws Exception;

    void write(byte[] buffer) throws Exception;

    void flush() throws Exception;
}
