/*
 * Loads the Bluetooth model list bundled as the asset bluetoothModel.json and hands it to a
 * caller's consumer. The asset is read and parsed inside a task given to
 * ThreadPoolManager.executeThread, so the consumer runs wherever that task runs, not on the
 * caller's stack. The JSON must be an object whose "data" member holds the list, which Gson maps
 * to BlueToothModelBean items.
 */
package com.lorsarex.module.speech.debug;

import android.content.Context;
import android.support.v4.util.Consumer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.bluetooth.BlueToothModelBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class BluetoothRepository {
    /**
     * 获取蓝牙型号列表
     */
    public static void getBlueToothModelList(Consumer<List<BlueToothModelBean>> consumer) {

        ThreadPoolManager.executeThread(() -> {
            String path = "bluetoothModel.json";
            String s = readLocalJson(ApplicationUtils.getContext(), path);

            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
            // build BlueToothModelBean items rather than plain maps.
            Type blueToothListType = new TypeToken<List<BlueToothModelBean>>() {
            }.getType();

            try {
                // If the asset could not be read, s is empty, this constructor throws, and the
                // consumer is never called.
                JSONObject jObject = new JSONObject(s);
                String code = jObject.getString("data");
                Gson gson = new GsonBuilder().create();
                List<BlueToothModelBean> ret = gson.fromJson(code, blueToothListType);
                consumer.accept(ret);
            } catch (Exception e) {
            }
        });
    }

    public static String readLocalJson(Context mContext, String filename) {
        String result = "";
        // Lines are joined with no separator, so line breaks are dropped; this does not affect
        // JSON parsing, since they only separate tokens.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(mContext.getResources().getAssets().open(filename)))) {
            String lin;
            // Stops on the first read error, keeping the text read so far; the reader is
            // closed when the block exits.
            while ((lin = bf.readLine()) != null) {
                result += lin;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
