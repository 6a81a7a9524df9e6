// Stands in for the LanXun (Bluetrum) chip OTA library (see OtaManager): reads the firmware file.
package com.lorsarex.flutter_yunxiaowei.ota.strategy.lanxun.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {
    public static byte[] readFile(String path) throws IOException {
        if (path == null) throw new IOException("no file");
        return Files.readAllBytes(new File(path).toPath());
    }
}
