/*
 * Empty marker interface with no methods; implementing it adds no behaviour.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface IDeviceFragment {
}
