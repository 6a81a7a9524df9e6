// Stand-in for the result callback of the Qingting FM SDK (fm.qingting.qtsdk, not served by any
// Maven registry): a result, or the exception that prevented it.
package fm.qingting.qtsdk.callbacks;

import fm.qingting.qtsdk.QTException;

public interface QTCallback<T> {
    void done(T result, QTException e);
}
