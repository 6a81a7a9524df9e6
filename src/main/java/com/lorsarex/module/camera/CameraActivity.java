/*
 * Shows a full-screen camera preview with a flash toggle and an optional delayed shot. onCreate
 * requests camera and storage permissions, and the grant callback starts the camera and reads a
 * "delayCaptureTime" extra from the launching intent. onNewIntent reads that extra again when
 * camera permission is already held. A negative delay does nothing, a delay under 1000 ms captures
 * at once, and a longer one runs a one-second countdown in timeTickTv before capturing through
 * CameraControls. The preview stops in onPause and restarts in onResume only after onRestart,
 * while the flash mode is saved under FLASH_KEY and cycles auto, off, on.
 */
package com.lorsarex.module.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.wonderkiln.camerakit.CameraKit;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;

public class CameraActivity extends BaseActivity {
    private static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Request code given to the PermissionHelper; onActivityResult passes every activity result on
     * to that helper.
     */
    public static final int RQ_CODE = 1020;
    CameraView camera;
    ImageView flashButton;
    CameraControls cameraControls;
    PermissionHelper permissionHelper = new PermissionHelper(RQ_CODE);
    TextView timeTickTv;
    /**
     * Non-null only while a delayed capture is pending; captureImage uses it to refuse a second
     * countdown, and cancleTimeTick is the one place that clears it.
     */
    CountDownTimer countDownTimer = null;
    boolean isReResume = false;

    @Override
    protected void setTranslucentStatus() {
        // The status bar is painted black and the layout flags let content draw under it, giving
        // the preview the full screen.
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.black));
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity_main);

        camera = findViewById(R.id.camera);
        flashButton = findViewById(R.id.flashButton);
        cameraControls = findViewById(R.id.cameraControls);
        timeTickTv = findViewById(R.id.timeTickTv);
        initView();

        camera.setPermissions(10);
        // The callback starts the camera and then reads the delay from getIntent();
        // switchCameraView is called only when the camera has not started yet.
        permissionHelper.requestPermission("拍照", this, () -> {
            if (!camera.isStarted()) {
            	BleServer.getInstance().switchCameraView();
            }
            camera.start();
            LogUtil.i(TAG, "启动相机 requestPermission camera.start()");
            initData(getIntent());
        }, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls return it rather than the one that
        // created the activity.
        setIntent(intent);
        // Only camera permission is checked here; without it the delay in the new intent is
        // dropped, not kept for later.
        int cameraGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (cameraGranted == PackageManager.PERMISSION_GRANTED) {
            initData(intent);
        }
    }

    void initView() {
        // Falls back to FLASH_AUTO when no mode has been saved; the same value sets both the icon
        // and the camera so they agree on start.
        int flash = SPUtil.INSTANCE.getSpInt(FLASH_KEY, CameraKit.Constants.FLASH_AUTO);
        int resId = getFlashImgId(flash);
        flashButton.setImageResource(resId);
        camera.setFlash(flash);

        // Receives the path of the last saved photo; for one device brand the gallery opens with
        // only a MIME type, for all others it gets a file Uri to that path.
        cameraControls.setPreviewClick(path -> {
            if (TextUtils.equals(Build.BRAND, "vivo")) {
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                i1.setType("vnd.android.cursor.dir/image");
                startActivity(i1);
            } else {
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(new File(path));
                i1.setDataAndType(uri, "vnd.android.cursor.dir/image");
                startActivity(i1);
            }
        });
        flashButton.setOnClickListener(v -> {
            if (TimeUtil.isFastDoubleClick(600)) return;
            // Takes the camera's current mode as the starting point and saves the next one, so the
            // choice survives into the next onCreate.
            int flash1 = getNextFlash(camera.getFlash());
            int resId1 = getFlashImgId(flash1);
            camera.setFlash(flash1);
            SPUtil.INSTANCE.putSpInt(FLASH_KEY, flash1);
            changeViewImageResource(flashButton, resId1);
        });
    }

    public static final String FLASH_KEY = "FLASH_KEY";


    void initData(Intent intent) {
        // With no extra the default -1 makes captureImage return without taking a picture.
        long delayCaptureTime = intent.getLongExtra("delayCaptureTime", -1);
        captureImage(delayCaptureTime);
    }

    void captureImage(long delayCaptureTime) {
        if (delayCaptureTime < 0)
            return;
        // Example: 500 captures at once; 3000 shows "3" and starts a three-second countdown.
        if (delayCaptureTime < 1000) {
            captureImage();
        } else {
            // While a countdown runs, further delayed requests are ignored, though a request under
            // 1000 ms still captures at once.
            if (countDownTimer == null) {
                timeTickTv.setVisibility(View.VISIBLE);
                timeTickTv.setText(String.valueOf(delayCaptureTime / 1000));
                countDownTimer = new CountDownTimer(delayCaptureTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isFinishing()) {
                            // The first tick reports slightly less than the total, so adding one
                            // keeps the label whole: for 3000 ms, 2999/1000 = 2, +1 = 3, giving 3,
                            // 2, 1 rather than 2, 1, 0.
                            int sec = (int) ((millisUntilFinished / 1000) + 1);
                            timeTickTv.setText(String.valueOf(sec));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No shot is taken once the activity is finishing, but the timer field is
                        // still cleared so a later intent can schedule a new countdown.
                        if (!isFinishing()) {
                            timeTickTv.setVisibility(View.GONE);
                            captureImage();
                        }
                        cancleTimeTick();
                    }
                };
                countDownTimer.start();
            }
        }
    }

    void captureImage() {
        cameraControls.captureImage();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isReResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from the stopped state restarts the preview here; the first start is
        // handled by the permission callback in onCreate. onRestart sets the flag before onStart,
        // and it is cleared here once used.
        if (isReResume) {
            isReResume = false;
            int cameraGranted = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            LogUtil.e(TAG, "onResume checkSelfPermission = " + cameraGranted);
            if (cameraGranted == PackageManager.PERMISSION_GRANTED) {
                LogUtil.i(TAG, "启动相机 onResume camera.start()");
                BleServer.getInstance().switchCameraView();
                camera.start();
            }
        }
    }

    @Override
    protected void onPause() {
        // The preview stops before the base class pause; onResume restarts it only after onRestart
        // has set the flag.
        camera.stop();
        super.onPause();
    }

    public void cancleTimeTick() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending countdown so its onFinish cannot capture after the activity is gone.
        cancleTimeTick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Spins the icon one full turn with overshoot over 400 ms and swaps the image 120 ms in, so
     * the change lands mid-spin.
     */
    void changeViewImageResource(ImageView imageView, int resId) {
        imageView.setRotation(0);
        imageView.animate()
                .rotationBy(360)
                .setDuration(400)
                .setInterpolator(new OvershootInterpolator())
                .start();
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(resId);
            }
        }, 120);
    }

    /**
     * Any unrecognised mode shows the auto icon.
     */
    int getFlashImgId(int flash) {
        int resId;
        switch (flash) {
            case CameraKit.Constants.FLASH_OFF:
                resId = R.drawable.ic_flash_off;
                break;
            case CameraKit.Constants.FLASH_ON:
                resId = R.drawable.ic_flash_on;
                break;
            case CameraKit.Constants.FLASH_AUTO:
            default:
                resId = R.drawable.ic_flash_auto;
                break;
        }
        return resId;
    }

    /**
     * Cycles OFF to ON, ON to AUTO and AUTO to OFF; an unrecognised mode goes to AUTO.
     */
    int getNextFlash(int flash) {
        switch (flash) {
            case CameraKit.Constants.FLASH_OFF:
                return CameraKit.Constants.FLASH_ON;
            case CameraKit.Constants.FLASH_AUTO:
                return CameraKit.Constants.FLASH_OFF;
            case CameraKit.Constants.FLASH_ON:
            default:
                return CameraKit.Constants.FLASH_AUTO;
        }
    }
}
