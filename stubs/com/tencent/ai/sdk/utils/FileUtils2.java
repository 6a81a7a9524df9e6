// Stand-in for the voice SDK's FileUtils2 (outside service): TTS cache files under the temp dir.
package com.tencent.ai.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils2 {

    public static FileOutputStream openOutputStream(String dir, String name) {
        File folder = new File(System.getProperty("java.io.tmpdir"), dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        try {
            return new FileOutputStream(new File(folder, name));
        } catch (IOException e) {
            return null;
        }
    }

    public static void write(FileOutputStream out, byte[] data, boolean close) {
        if (out == null) {
            return;
        }
        try {
            if (data != null) {
                out.write(data);
            }
            if (close) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }
}
