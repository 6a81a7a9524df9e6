/*
 * Lets a screen get an image from the camera or the gallery, optionally crop it with UCrop, and
 * receive the result as a Uri. A public openCamera or pickImage first asks PermissionHelper for
 * the runtime permissions it needs. Only from the grant callback does it launch the camera or
 * picker intent, through an ActivitySource or XFragmentSource. The host must pass every
 * onActivityResult to getPhotoByAtyResult. That method forwards the result to the permission
 * helper and resolves the camera or gallery result to a file path. It then either returns a file
 * Uri or, when a UCropConfig was given, starts the crop and returns null until the crop result
 * arrives. photoUri carries the camera output location from the launch to the result, so one
 * instance must serve both calls.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.provider.ImageSelectProvider;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.permission.source.ActivitySource;
import com.yanzhenjie.permission.source.Source;
import com.yanzhenjie.permission.source.XFragmentSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 裁剪图片功能
 * 调用顺序: 构造 -> 找图片 -> onActivity 获得图片 -> 裁剪 or 上传
 * <p>
 * 调起
 * initObtainPhotoHelper  {@link ObtainPhotoHelper#ObtainPhotoHelper()} or  {@link ObtainPhotoHelper#ObtainPhotoHelper(UCropConfig)}中的其中一个方法
 * openCamera or pickImage  {@link ObtainPhotoHelper#openCamera(Activity)} or {@link ObtainPhotoHelper#pickImage(Activity)}
 * openCamera(Activity) or pickImage(Activity) {@link ObtainPhotoHelper#getPhotoByAtyResult(Activity, int, int, Intent)}
 */
public class ObtainPhotoHelper {

    public final static String TAG = "ObtainPhotoHelper";

    /**
     * Owned by this helper and also given every activity result, so a return from the settings
     * screen can retry a denied request.
     */
    PermissionHelper permissionHelper;

    /**
     * getPhotoPathByAtyResult matches on these codes, so they must differ from each other, from
     * UCrop.REQUEST_CROP and from the permission helper's settings code.
     */
    public static final int CAMERA_RQCODE = 1565;
    public static final int GALLERY_RQCODE = 1656;

    /**
     * Output Uri of the pending camera capture: set by openCamera(Source), read and cleared when
     * the camera result is handled.
     */
    Uri photoUri = null;

    /**
     * Directory for camera photos, ending in a separator so a file name can be appended directly.
     */
    String cameraPath;

    /**
     * Null means no cropping: the photo's file Uri is returned as soon as its result arrives.
     */
    UCropConfig uCropConfig;

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public ObtainPhotoHelper() {
        this(null);
    }

    public ObtainPhotoHelper(UCropConfig cropConfig) {
        uCropConfig = cropConfig;
        permissionHelper = new PermissionHelper();
        // Fixed at construction; a camera result is later looked up in this same directory.
        cameraPath = getCameraPath();
    }

    /**
     * The camera launches only from the grant callback, so it may start later, after a rationale
     * dialog or a trip to the settings screen.
     */
    public void openCamera(final Fragment fragment) {
        Runnable runnable = () -> {
            openCamera(new XFragmentSource(fragment));
        };
        permissionHelper.requestPermission(getString(R.string.pp_camera_acion), fragment, runnable, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void openCamera(final Activity activity) {
        Runnable runnable = () -> {
            openCamera(new ActivitySource(activity));
        };
        permissionHelper.requestPermission(getString(R.string.pp_camera_acion), activity, runnable, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * cancelRunnable runs if the user cancels a permission dialog; PermissionHelper keeps it in a
     * field, so it also applies to later requests made without one.
     */
    public void openCamera(final Activity activity, Runnable cancelRunnable) {
        Runnable runnable = () -> {
            openCamera(new ActivitySource(activity));
        };
        permissionHelper.requestPermission(getString(R.string.pp_camera_acion), activity, cancelRunnable, runnable, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The gallery needs only the storage permissions, not CAMERA.
     */
    public void pickImage(final Activity activity) {
        Runnable runnable = () -> {
            pickImage(new ActivitySource(activity));
        };
        permissionHelper.requestPermission(getString(R.string.pp_img_acion), activity, runnable, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void pickImage(final Activity activity, Runnable cancelRunnable) {
        Runnable runnable = () -> {
            pickImage(new ActivitySource(activity));
        };
        permissionHelper.requestPermission(getString(R.string.pp_img_acion), activity, cancelRunnable, runnable, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void pickImage(final Fragment fragment) {
        Runnable runnable = () -> {
            pickImage(new XFragmentSource(fragment));
        };
        permissionHelper.requestPermission(getString(R.string.pp_img_acion), fragment, runnable, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void openCamera(Source source) {
        // Clears any earlier pending Uri before a new launch is attempted.
        photoUri = null;
        try {
            // The photo is written under shared external storage, so mounted media is required;
            // otherwise only a toast is shown.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File photoPathFile = new File(cameraPath);
                if (!photoPathFile.exists()) {
                    photoPathFile.mkdir();
                }
                // IMG_ plus a yyyyMMdd_HHmmss timestamp and .jpg, so two captures in the same
                // second get the same name.
                String photoName = getPhotoFileName() + ".jpg";
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // These extras ask the camera not to return inline data; the image goes to
                // EXTRA_OUTPUT instead, which is why the result Intent is not read for camera
                // results.
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);

                // Before API 24 a plain file Uri is handed to the camera app; from API 24 a
                // content Uri from ImageSelectProvider is used, and read permission is granted to
                // the receiving app.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    photoUri = Uri.fromFile(new File(cameraPath + photoName));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                } else {
                    // The authority is the package name plus .ImagePrvider and has to match the
                    // authority the provider is declared with.
                    String authority = source.getContext().getPackageName() + ".ImagePrvider";
                    photoUri = ImageSelectProvider.getUriForFile(source.getContext(), authority, new File(cameraPath + photoName));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                source.startActivityForResult(intent, CAMERA_RQCODE);
            } else {
                ToastUtil.showToast(R.string.pp_can_not_camera);
            }
        } catch (Exception e) {
            // Any failure, including no app able to take the intent, is only logged.
            LogUtil.e(TAG, Log.getStackTraceString(e));
        }
    }

    void pickImage(Source source) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            source.startActivityForResult(intent, GALLERY_RQCODE);
        } catch (Exception e) {
            LogUtil.e(TAG, Log.getStackTraceString(e));
            ToastUtil.showToast(R.string.pp_can_not_find_gallery);
        }
    }

    /**
     * Forwards the result to the permission helper first, so a return from the settings screen
     * re-runs the denied request, then resolves a path only for RESULT_OK. The camera branch
     * ignores data and uses the stored photoUri; the gallery branch needs data.getData(). A cancel
     * or any other request code gives null.
     */
    String getPhotoPathByAtyResult(Context context, int requestCode, int resultCode, Intent data) {
        permissionHelper.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_RQCODE) {
                Uri uri = photoUri;
                // Cleared before resolving, so a later result cannot reuse this capture.
                photoUri = null;
                String photoPath = getCameraPhotoPathByUri(context, uri);
                LogUtil.d(TAG, "CAMERA photoPath = " + photoPath);
                return photoPath;
            } else if (requestCode == GALLERY_RQCODE && data != null && data.getData() != null) {
                String photoPath = getGalleryPhotoPathByUri(context, data.getData());
                LogUtil.d(TAG, "GALLERY photoPath = " + photoPath);
                return photoPath;
            }
        }
        return null;
    }

    public Uri getPhotoByAtyResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        return getPhotoByAtyResult(new XFragmentSource(fragment), requestCode, resultCode, data);
    }

    public Uri getPhotoByAtyResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return getPhotoByAtyResult(new ActivitySource(activity), requestCode, resultCode, data);
    }

    /**
     * In the crop flow this is called twice. First with the camera or gallery result, which starts
     * UCrop and returns null. Then with UCrop.REQUEST_CROP, which returns the cropped file's Uri.
     * A failed or cancelled crop returns null.
     */
    Uri getPhotoByAtyResult(Source source, int requestCode, int resultCode, Intent data) {
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                return UCrop.getOutput(data);
            }
        } else {
            String photoPath = getPhotoPathByAtyResult(source.getContext(), requestCode, resultCode, data);
            // A null or empty path, e.g. a cancelled pick or an unresolvable gallery Uri, yields
            // null and no crop.
            if (!TextUtils.isEmpty(photoPath)) {
                if (uCropConfig == null) {
                    return Uri.fromFile(new File(photoPath));
                } else {
                    startCrop(source, photoPath);
                }
            }
        }
        return null;
    }

    void startCrop(Source source, String inputImagePath) {
        // When the config has Options, that same object is changed in place by the setters below.
        UCrop.Options options = uCropConfig.options;
        if (options == null) {
            options = new UCrop.Options();
        }
        // These three settings always override the same values in a supplied Options.
        options.setHideBottomControls(true);
        options.setToolbarColor(ContextCompat.getColor(source.getContext(), R.color.base_statusbar_color));
        options.setStatusBarColor(ContextCompat.getColor(source.getContext(), R.color.base_statusbar_color));
        // The crop output goes to the app cache directory as android_ plus a timestamp, so two
        // crops in the same second share a file name.
        @SuppressLint("SimpleDateFormat") String destinationFileName = "android_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(inputImagePath)), Uri.fromFile(new File(source.getContext().getCacheDir(), destinationFileName)));
        // The ratio comes from UCropConfig. The size comes from UCropConfig when set, else 500x500.
        uCrop.withAspectRatio(uCropConfig.x, uCropConfig.y);
        // Both bounds must be positive: e.g. withMaxResultSize(800, 0) still gives 500x500.
        if (uCropConfig.width > 0 && uCropConfig.height > 0) {
            uCrop.withMaxResultSize(uCropConfig.width, uCropConfig.height);
        } else {
            uCrop.withMaxResultSize(500, 500);
        }
        uCrop.withOptions(options);
        // The crop result comes back under UCrop.REQUEST_CROP, which getPhotoByAtyResult handles.
        source.startActivityForResult(uCrop.getIntent(source.getContext()), UCrop.REQUEST_CROP);
    }

    public String getCameraPath() {
        // Resolves to the external Pictures directory with a trailing separator.
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "IMG_" + dateFormat.format(date);
    }

    /**
     * Mirrors the two Uri kinds made in openCamera. A pre-API 24 file Uri gives its path directly.
     * A provider Uri becomes cameraPath plus the provider's display name, which relies on the
     * photo having been saved in cameraPath. If the name query yields null, string concatenation
     * appends the text null.
     */
    public String getCameraPhotoPathByUri(Context context, Uri cameraUri) {
        if (cameraUri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getRealFilePath(context, cameraUri);
        } else {
            String photoPath = cameraPath + getFileNameByFileProviderUri(context, cameraUri);
            LogUtil.d(TAG, "getCameraPhotoPathByUri photoPath = " + photoPath);
            return photoPath;
        }
    }

    public String getGalleryPhotoPathByUri(Context context, Uri data) {
        if (data == null) {
            return null;
        }
        return getRealPathFromUri(context, data);
    }

    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row. A query error, a null cursor or an
     * empty result ends in null, and the cursor is closed in every case.
     */
    public String getFileNameByFileProviderUri(Context context, Uri data) {
        String displayName = null;
        Cursor returnCursor = null;
        try {
            returnCursor = context.getContentResolver().query(data, null, null, null, null);
            if (returnCursor != null && returnCursor.moveToFirst()) {
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                displayName = returnCursor.getString(nameIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return displayName;
    }

    /**
     * No scheme or the file scheme gives the Uri's path; the content scheme gives the MediaStore
     * DATA column; any other scheme gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            data = getDataColumn(context, uri, null, null);
        }
        return data;
    }

    /**
     * From API 19, document Uris from the system picker are handled as well; older versions go
     * through getRealFilePath.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getRealPathFromUriAboveApi19(context, contentUri);
        } else {
            return getRealFilePath(context, contentUri);
        }
    }

    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // A media document id has the form type:id, e.g. image:42 gives 42; the lookup
                // always uses the images table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // An id prefixed with "raw:" carries the file path itself. Any other id that is not
                // purely numeric yields a null path.
                if (docId.startsWith("raw:")) {
                    // E.g. raw:/storage/x.jpg gives /storage/x.jpg.
                    filePath = docId.substring(4);
                } else {
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        filePath = getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        filePath = null;
                    }
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Queries only the MediaStore DATA column and returns its value from the first row. It returns
     * null when the cursor is null or empty or the query throws; the cursor is always closed.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            // query failed, no path available
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Uses the application context, so strings resolve without a host screen.
     */
    String getString(int resId) {
        return ApplicationUtils.getContext().getString(resId);
    }

    /**
     * Crop settings read by startCrop, built with of(x, y) and the with... setters, each returning
     * this for chaining. width and height stay 0 unless set, which selects the 500x500 default.
     */
    public static class UCropConfig {
        float x, y;
        int width, height;
        UCrop.Options options;

        /**
         * Private, so every instance starts from of(), which always sets an aspect ratio.
         */
        private UCropConfig() {

        }

        public static UCropConfig of(float x, float y) {
            return new UCropConfig().withAspectRatio(x, y);
        }

        public UCropConfig withAspectRatio(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public UCropConfig withMaxResultSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public UCropConfig withOptions(UCrop.Options options) {
            this.options = options;
            return this;
        }
    }

}
