package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean checkFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    /**
     * 拼接 外部存储/包名/目录[/子目录][/文件名], 目录不存在时创建
     */
    public static String splicingFilePath(String packageName, String dirName, String subDirName, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), packageName + File.separator + dirName);
        if (!TextUtils.isEmpty(subDirName)) {
            dir = new File(dir, subDirName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return TextUtils.isEmpty(fileName) ? dir.getPath() : new File(dir, fileName).getPath();
    }
}
