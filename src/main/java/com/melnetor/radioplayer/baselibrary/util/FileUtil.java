/*
 * Copies files and saves a remote image into a DCIM folder on external storage. Both saveImage
 * variants use Glide to download the URL to its cache file, make the target directory, and build a
 * file name from a timestamp plus the extension parsed from the URL. They then hand off to copy
 * for the byte transfer. One variant runs on ThreadPoolManager and reports the saved path, or
 * null, to a callback. The other blocks its caller and throws on failure.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.os.Build;
import android.os.Environment;
import android.support.v4.util.Consumer;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class FileUtil {
    /**
     * Both streams close through try-with-resources even when read or write throws.
     * FileOutputStream truncates an existing dst, so the target is overwritten rather than
     * appended.
     */
    public static void copy(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {

            byte[] buffer = new byte[1024];

            int len;
            // read returns -1 at end of stream; with a 1024-byte buffer it never returns 0, so the
            // loop ends only at end of file or on an exception.
            while ((len = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, len);
            }
        }
    }

    public static void saveImage(String url, Consumer<String> consumer) {
        // The whole download and copy runs on a pool thread, so the consumer is also invoked on
        // that worker thread, not on the main thread.
        ThreadPoolManager.executeThread(() -> {
            String path = null;
            try {
                FutureTarget<File> future = Glide.with(ApplicationUtils.getContext())
                        .downloadOnly()
                        .load(url)
                        .submit();
                // future.get blocks this worker until Glide finishes downloading into its own
                // cache file.
                File file = future.get();
                LogUtil.i("saveImage file = " + file);
                String dri = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Ohplay/";
                File dir = new File(dri);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // If the URL has no recognisable extension, fileType stays empty and the image is
                // saved with no extension.
                String fileType = MimeTypeMap.getFileExtensionFromUrl(url);
                if(!TextUtils.isEmpty(fileType)){
                    fileType = "." + fileType;
                }
                // The name resolves only to the second. Two saves in the same second map to the
                // same file, and the second overwrites the first.
                File dstFile = new File(dri+"OhPlay_"+TimeUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")+fileType);
                copy(file, dstFile);
                // path is assigned only after copy returns, so any exception leaves it null and
                // the finally block passes null to the consumer.
                path = dstFile.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 失败时回调 null
                if (consumer != null) {
                    consumer.accept(path);
                }
            }
        });
    }

    /**
     * Blocks the calling thread for the download and copy. It propagates failures to the caller
     * instead of reporting null.
     */
    public static String saveImage(String url) throws ExecutionException, InterruptedException, IOException {
        FutureTarget<File> future = Glide.with(ApplicationUtils.getContext())
                .downloadOnly()
                .load(url)
                .submit();
        File file = future.get();
        LogUtil.i("saveImage file = " + file);
        String dri;
        // The xiaomi test is an exact, case-sensitive match, while the Huawei test ignores case.
        // Both brands get DCIM/Camera and every other brand gets DCIM directly.
        if(Build.BRAND.equals("xiaomi")){
            dri = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        }else if(Build.BRAND.equalsIgnoreCase("Huawei")){
            dri = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        }else {
            dri = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }

        File dir = new File(dri);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileType = MimeTypeMap.getFileExtensionFromUrl(url);
        if(!TextUtils.isEmpty(fileType)){
            fileType = "." + fileType;
        }
        File dstFile = new File(dri+"OhPlay_"+TimeUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")+fileType);
        copy(file, dstFile);
        return dstFile.getPath();
    }

}
