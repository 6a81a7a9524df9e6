/*
 * Builds the PCM recording location under external storage and appends audio bytes to a named .pcm
 * file there, creating folders on demand. Each file is capped at 20,000,000 bytes: once an append
 * finds the file at or above that size, it deletes the file and the next call starts a fresh one.
 */
package cn.meldator;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Root of external storage, read once when the class loads.
     */
    private static String mPath = Environment.getExternalStorageDirectory() + "/";

    public static void isExist(String path) {
        File filepath = new File(path);
        if (!filepath.exists()) {
            // The class lock serializes directory creation between concurrent callers; the result
            // of mkdirs is ignored.
            synchronized (FileUtils.class) {
                filepath.mkdirs();
            }
        }
    }

    public static String getFolderPath() {
        String mPath = FileUtils.mPath;
        isExist(mPath);
        return mPath + "/";
    }

    /**
     * 得到 pcmfile 音频文件路径
     *
     */
    public static String getPcmFilePath(String fileName) {
        String mPath = getFolderPath();
        mPath += "Atthis/";
        isExist(mPath);

        mPath += "Pcm/";
        isExist(mPath);

        // For fileName "rec1" this yields a path ending in Atthis/Pcm/rec1.pcm.
        return mPath + fileName + ".pcm";
    }

    /**
     * 功能描述 根据byte字节数据生成pcm格式的录音文件
     *
     */
    public static void savePcmFile(byte[] recordAudioData, String fileName) {
        try {
            File file = new File(getPcmFilePath(fileName));
            if (!file.exists()) {
                file.createNewFile();
            }

            FileInputStream fileInputStream = new FileInputStream(file);
            // For a regular local file, available() on a freshly opened stream equals the file's
            // full length.
            long fileLen = fileInputStream.available();
            fileInputStream.close();

            // 文件长度达到20000000字节则删除老音频
            if (fileLen >= 20000000L) {
                // The chunk passed in this call is not written; the next call recreates the file
                // empty.
                file.delete();
                return;
            }

            // Append mode makes successive chunks accumulate in the order they are saved.
            FileOutputStream out = new FileOutputStream(file, true);

            try {
                out.write(recordAudioData);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // I/O errors are printed and swallowed, so callers get no signal of failure.
            e.printStackTrace();
        }
    }

}
