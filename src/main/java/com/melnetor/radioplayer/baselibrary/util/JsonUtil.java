/*
 * Reads JSON text from the app's assets and turns a JSON array into a list of objects with Gson.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class JsonUtil {
    /*打开assets的json文件*/
    public static String getOriginalFundData(Context context, String fileName) {//文件名
        // Errors such as a missing asset are printed, not thrown; the caller gets null, as it does
        // for an empty file.
        try {
            InputStream is = context.getAssets().open(fileName);
            return convertStreamToString(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*将InputStream转换成String*/
    private static String convertStreamToString(InputStream is) {
        String result = null;
        try {
            // The \A delimiter matches only the start of input, so next() returns the whole stream
            // as one token; an empty stream has no token and yields null.
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            result = s.hasNext() ? s.next() : null;
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /*解析数组*/
    public static <T> ArrayList<T> formatListData(String jsonData, Class<T> cls) {
        // jsonData must hold a top-level array, since getAsJsonArray throws IllegalStateException
        // otherwise. An empty array gives an empty list, and each element is mapped to cls on its
        // own.
        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(jsonData);
        JsonArray jarray = je.getAsJsonArray();

        Gson gson = new Gson();
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < jarray.size(); i++) {
            JsonElement element = jarray.get(i);
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
