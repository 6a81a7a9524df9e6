/*
 * Base for the operator classes: it supplies the current GattService and a way to disconnect the
 * active GATT connection.
 */
package com.caltenex.gattcontrol;

import com.caltenex.connection.ConnectionManager;
import com.caltenex.service.GattService;
import com.caltenex.service.GattServiceProvider;

public abstract class GattOperator {

    public static void disconnectCurrent() {
        GattHelper.disconnectGatt(ConnectionManager.getInstance().getGatt());
    }

    protected GattService getService() {
        return GattServiceProvider.getInstance().getGattService();
    }

}
