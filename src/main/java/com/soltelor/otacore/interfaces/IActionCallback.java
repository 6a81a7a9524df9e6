/*
 * Generic result callback where onSuccess delivers a value of type T and onError delivers a
 * BaseError.
 */
package com.soltelor.otacore.interfaces;

import com.soltelor.otacore.base.BaseError;

public interface IActionCallback<T> {
    void onSuccess(T obj);

    void onError(BaseError error);
}
