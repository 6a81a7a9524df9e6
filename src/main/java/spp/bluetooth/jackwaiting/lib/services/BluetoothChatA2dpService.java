package spp.bluetooth.jackwaiting.lib.services;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A2DP 连接状态：4 已连接，5 连接中，6 已断开，7 断开中
 */
public class BluetoothChatA2dpService {

    private static BluetoothChatA2dpService sInstance;
    private final BluetoothAdapter mBtAdapter;
    private OnA2dpStateChangedListener mListener;

    public interface OnA2dpStateChangedListener {
        void onA2dpStateChanged(BluetoothDevice device, int state);
    }

    public static synchronized BluetoothChatA2dpService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothChatA2dpService(context.getApplicationContext());
        }
        return sInstance;
    }

    private BluetoothChatA2dpService(Context context) {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (mListener != null) {
                    mListener.onA2dpStateChanged(device, convertConnectState(state));
                }
            }
        }, new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED));
    }

    private static int convertConnectState(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                return 4;
            case BluetoothProfile.STATE_CONNECTING:
                return 5;
            case BluetoothProfile.STATE_DISCONNECTING:
                return 7;
            default:
                return 6;
        }
    }

    public void setOnA2dpStateChangedListener(OnA2dpStateChangedListener listener) {
        mListener = listener;
    }

    public boolean isA2dpConnect() {
        return mBtAdapter != null && mBtAdapter.isEnabled()
                && mBtAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
    }
}
