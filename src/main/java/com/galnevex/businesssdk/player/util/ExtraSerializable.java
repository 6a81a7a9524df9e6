/*
 * Keeps a single Java-serialized object in a fixed file inside a subfolder of the app's files
 * directory, creating the folder when needed. put overwrites the file with the given object and
 * get reads it back. Both log and swallow every exception, so get returns null when the file is
 * missing, unreadable or holds an unknown class, and a failed put gives the caller no sign.
 */
package com.galnevex.businesssdk.player.util;

import android.content.Context;

import com.galnevex.businesssdk.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ExtraSerializable {

    public static final String CONF_FILE = "FmxosMusicPlayerExtraData.conf";
    private final Context context;

    public ExtraSerializable(Context context) {
        this.context = context;
    }

    /**
     * Null-tolerant close whose failures are only logged, so cleanup in finally never throws.
     */
    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception e) {
            Logger.d("FxPlayer", "close()", e);
        }
    }

    private File createFile() {
        File dir = new File(context.getFilesDir(), "fmxosPlatform");
        if (!dir.exists()) {
            // If the folder cannot be created, the stream constructors in get and put throw, and
            // the exception is logged there.
            dir.mkdirs();
        }
        return new File(dir, CONF_FILE);
    }

    public Object get() {
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(createFile()));
            // Returns a plain Object, which the reader must cast to the type that was written.
            obj = ois.readObject();
        } catch (Exception e) {
            Logger.d("FxPlayer", "get()", e);
        } finally {
            close(ois);
        }

        return obj;
    }

    public void put(Serializable obj) {
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream truncates the file, so each put replaces the previous object; a
            // write that fails partway can leave a file that get cannot read and returns null for.
            oos = new ObjectOutputStream(new FileOutputStream(createFile()));
            oos.writeObject(obj);
            oos.flush();
        } catch (Exception e) {
            Logger.d("FxPlayer", "put()", e);
        } finally {
            close(oos);
        }
    }
}
