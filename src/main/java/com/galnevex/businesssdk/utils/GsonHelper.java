/*
 * Wraps one shared Gson instance, with BundleTypeAdapterFactory registered, for JSON conversion in
 * both directions. Every entry point catches any exception, prints it and returns null. A null
 * result therefore covers malformed input as well as failed conversion.
 */
package com.galnevex.businesssdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Json 序列化 工具类
 */
public class GsonHelper {
	/**
	 * Built lazily by getGson on first use and reused afterwards.
	 */
	private static Gson gsonInstance;
	
	/**
	 * json 字符串到 bean 对象
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return getGson().fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
		try {
			List<T> objects = new ArrayList<>();
			final JsonParser parser = new JsonParser();
			// Each array element is converted on its own. Input that is not a JSON array, or any
			// element that fails, returns null rather than a partial list.
			final JsonArray jsonArray = parser.parse(json).getAsJsonArray();
			for (final JsonElement jsonElement : jsonArray) {
				final T obj = getGson().fromJson(jsonElement, cls);
				objects.add(obj);
			}
			
			return objects;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static <T> T fromJsonObject(String json, Class<T> cls) {
		try {
			final JsonParser parser = new JsonParser();
			// getAsJsonObject throws for arrays or primitives, so such input returns null.
			final JsonObject jsonObject = parser.parse(json).getAsJsonObject();
			return getGson().fromJson(jsonObject, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Only the first call builds the instance; later calls return the cached one.
	 */
	public static Gson getGson() {
		if (gsonInstance != null) {
			return gsonInstance;
		}
		
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapterFactory(new BundleTypeAdapterFactory());
		gsonInstance = builder.create();
		
		return gsonInstance;
	}
	
	/**
	 * 对象转换为 json 串
	 */
	public static String toJson(Object object) {
		try {
			return getGson().toJson(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
