package com.galnevex.businesssdk.utils;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lets Gson store a Playable's extras Bundle: each key becomes {"type": ..., "value": ...} for the
 * String, Integer, Long, Boolean, Float and Double values the extras hold, so they read back as the
 * same types.
 */
public class BundleTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!Bundle.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        return (TypeAdapter<T>) new TypeAdapter<Bundle>() {
            @Override
            public void write(JsonWriter out, Bundle bundle) throws IOException {
                if (bundle == null) {
                    out.nullValue();
                    return;
                }
                out.beginObject();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value == null) {
                        continue;
                    }
                    out.name(key).beginObject().name("type").value(value.getClass().getSimpleName()).name("value");
                    if (value instanceof Boolean) {
                        out.value((Boolean) value);
                    } else if (value instanceof Number) {
                        out.value((Number) value);
                    } else {
                        out.value(String.valueOf(value));
                    }
                    out.endObject();
                }
                out.endObject();
            }

            @Override
            public Bundle read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                Bundle bundle = new Bundle();
                in.beginObject();
                while (in.hasNext()) {
                    String key = in.nextName();
                    String valueType = null;
                    in.beginObject();
                    while (in.hasNext()) {
                        String field = in.nextName();
                        if ("type".equals(field)) {
                            valueType = in.nextString();
                        } else if ("Boolean".equals(valueType)) {
                            bundle.putBoolean(key, in.nextBoolean());
                        } else if ("Integer".equals(valueType)) {
                            bundle.putInt(key, in.nextInt());
                        } else if ("Long".equals(valueType)) {
                            bundle.putLong(key, in.nextLong());
                        } else if ("Float".equals(valueType)) {
                            bundle.putFloat(key, (float) in.nextDouble());
                        } else if ("Double".equals(valueType)) {
                            bundle.putDouble(key, in.nextDouble());
                        } else {
                            bundle.putString(key, in.nextString());
                        }
                    }
                    in.endObject();
                }
                in.endObject();
                return bundle;
            }
        };
    }
}
