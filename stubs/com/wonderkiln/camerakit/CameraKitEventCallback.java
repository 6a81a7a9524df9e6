// Stand-in for CameraKit 0.13 (com.wonderkiln.camerakit, not served by any registry):
// receives the result of a camera action.
package com.wonderkiln.camerakit;

public interface CameraKitEventCallback<T> {
    void callback(T event);
}
