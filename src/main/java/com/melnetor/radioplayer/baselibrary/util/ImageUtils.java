/*
 * Saves images into the device gallery. The two saveBitmapToGallery overloads run on the shared
 * thread pool and pass the saved path, or null, to the callback on that worker thread. Except for
 * GIFs, which are copied as files, both end in saveBitmap. saveBitmap chooses its route by API
 * level: from Android 10 it inserts through MediaStore via saveSignImage; before that it writes a
 * JPEG under DCIM and triggers a media scan.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.Consumer;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.helper.ObtainPhotoHelper;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    public final static String TAG = "ImageUtils";

    /**
     * Loads an image from a path or URL and saves it to the gallery. The extension picks the
     * route: GIFs are copied as files so their frames survive, and everything else is decoded by
     * Glide and re-encoded as JPEG.
     */
    public static void saveBitmapToGallery(String imagePath, Consumer<String> callBack) {
        // Glide's submit().get() blocks until the bitmap has loaded, which is why this work runs
        // on a pool thread.
        ThreadPoolManager.executeThread(() -> {
            String path = null;
            try {
                String extension = MimeTypeMap.getFileExtensionFromUrl(imagePath);
                // Lower-casing lets "JPG" match. Null becomes empty because a switch on a null
                // String throws; the empty value falls to default.
                if (extension == null) {
                    extension = "";
                } else {
                    extension = extension.toLowerCase();
                }
                switch (extension) {
                    case "jpg":
                    case "png":
                        Bitmap bitmap = null;
                        bitmap = Glide.with(ApplicationUtils.getContext()).asBitmap().load(imagePath).submit().get();
                        // The name has one-second resolution, so two saves within the same second
                        // get the same file name.
                        path = saveBitmap(bitmap, "OhPlay_" + TimeUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + ".jpg");
                        break;
                    case "gif":
                        path = FileUtil.saveImage(imagePath);
                        ApplicationUtils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + path)));
                        break;
                    default:
                        bitmap = null;
                        bitmap = Glide.with(ApplicationUtils.getContext()).asBitmap().load(imagePath).submit().get();
                        path = saveBitmap(bitmap, "OhPlay_" + TimeUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + ".jpg");
                }
            } catch (Exception e) {
                e.printStackTrace();
                path = null;
            } finally {
                // finally makes sure the callback runs exactly once, with null after any
                // exception, including a failed Glide load.
                if (callBack != null) {
                    callBack.accept(path);
                }
            }
        });
    }

    /**
     * Saves an already decoded bitmap on a pool thread; the callback gets the path or null and
     * runs on that thread.
     */
    public static void saveBitmapToGallery(Bitmap bitmap, Consumer<String> callBack) {
        ThreadPoolManager.executeThread(() -> {
            String path = saveBitmap(bitmap, "OhPlay_" + TimeUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + ".jpg");
            if (callBack != null) {
                callBack.accept(path);
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 and returns a file path, or null on failure. The
     * path built first is used only below Android 10; from 10 it is replaced by the path resolved
     * from the MediaStore URI.
     */
    public static String saveBitmap(Bitmap bitmap, String imageName) {
        String path;
        // Two brand values save under DCIM/Camera, the first matched case-sensitively and the
        // second ignoring case; every other brand saves directly under DCIM.
        if (android.os.Build.BRAND.equals("xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + imageName;
        } else if (android.os.Build.BRAND.equalsIgnoreCase("Huawei")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + imageName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + imageName;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = saveSignImage(imageName, bitmap);
            if (uri != null) {
                path = ObtainPhotoHelper.getRealFilePath(ApplicationUtils.getContext(), uri);
                return path;
            } else {
                return null;
            }
        } else {
            Log.v("saveBitmap brand", "" + android.os.Build.BRAND);
            File pictureFile = new File(path);
            // An existing file with the same name, such as one from a save in the same second, is
            // deleted and replaced.
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                // If compression fails, null is returned and no scan is triggered.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    fos.flush();
                    fos.close();
                    // The scan broadcast adds the file to the gallery.
                    ApplicationUtils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + path)));
                    return path;
                }
            } catch (FileNotFoundException e) {
                Log.e("FileNotFoundException", "FileNotFoundException:" + e.getMessage().toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOException", "IOException:" + e.getMessage().toString());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("IOException", "Exception:" + e.getMessage().toString());
                e.printStackTrace();
            }

            // Reached after any exception or a failed compress.
            return null;
        }
    }

    /**
     * Inserts a JPEG into MediaStore and returns its URI, or null. Any exception is swallowed, and
     * a row that was inserted before the failure is removed.
     */
    public static Uri saveSignImage(String mFileName, Bitmap bitmap) {
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, mFileName);

            /**
             * Android Q添加了此属性，保存到DCIM文件夹
             */

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH exists only from Android 10, so older releases set the DATA column
                // instead. saveBitmap calls this method only on 10 and later.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            } else {
                values.put(MediaStore.Images.ImageColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            }
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/JPEG");
            // The insert creates the row first; the bytes are written into it afterwards through
            // openOutputStream.
            uri = ApplicationUtils.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                Log.e("ImageUtils", "ANDROID 10 saveSignImage URI = " + uri);
                try (OutputStream outputStream = ApplicationUtils.getContext().getContentResolver().openOutputStream(uri)) {
                    if (outputStream != null) {
                        // The compress return value is not checked; the outcome depends only on
                        // whether an exception is thrown.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            if (uri != null) {
                ApplicationUtils.getContext().getContentResolver().delete(uri, null, null);
            }
            return null;
        }
        return uri;
    }

    private static String saveBitmap1(Bitmap bitmap, String imageName) {
        Log.d(TAG, "Build.BRAND============" + android.os.Build.BRAND);
        String path;
        if (android.os.Build.BRAND.equals("xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + imageName;
        } else if (android.os.Build.BRAND.equals("Huawei")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + imageName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + imageName;
        }
        File pictureFile = new File(path);
        if (pictureFile.exists()) {
            pictureFile.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                fos.close();
                MediaStore.Images.Media.insertImage(ApplicationUtils.getContext().getContentResolver(), pictureFile.getAbsolutePath(), imageName, null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ApplicationUtils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + path)));
        return path;
    }
}
