/*
 * Builds the capture, camera-facing and preview-thumbnail controls that sit over a CameraView. The
 * constructor inflates the buttons and reads the ids of the camera and an optional cover view from
 * XML attributes, and onAttachedToWindow resolves those ids from the root view and binds to the
 * camera. A capture plays a shutter sound, takes a picture, saves the bitmap to the gallery and,
 * on the main thread, shows a thumbnail and stores its path for the preview click handler. The
 * facing button fades the cover in, switches the camera side, then fades it out. captureImage
 * needs cameraView, which is set only once attach has found a CameraView with the configured id.
 */
package com.lorsarex.module.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Consumer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.ImageUtils;
import com.wonderkiln.camerakit.CameraKit;
import com.wonderkiln.camerakit.CameraKitEventCallback;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraView;

public class CameraControls extends RelativeLayout {
    public static final String TAG = "CameraControls";
    ImageView captureImageButton;
    ImageView facingButton;
    ImageView previewIv;
    private View coverView;
    private CameraView cameraView;
    /**
     * Both ids stay -1 unless the matching XML attribute is set; they are only ids until
     * onAttachedToWindow looks them up.
     */
    private int cameraViewId;
    private int coverViewId;
    /**
     * Set by the hosting activity; called with picFile when the thumbnail is tapped.
     */
    Consumer<String> previewClick;

    public CameraControls(Context context) {
        this(context, null);
    }

    public CameraControls(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cameraViewId = -1;
        coverViewId = -1;
        // Inflating with this control as parent makes the findViewById calls below find the
        // inflated buttons.
        LayoutInflater.from(getContext()).inflate(R.layout.camera_controls, this);
        facingButton = findViewById(R.id.facingButton);
        previewIv = findViewById(R.id.previewIv);
        captureImageButton = findViewById(R.id.captureImageButton);
        facingButton.setOnTouchListener(onTouchFacing);
        captureImageButton.setOnTouchListener(onTouchCaptureImage);
        if (attrs != null) {
            // The TypedArray is recycled in finally so it is returned even if a lookup throws.
            TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CameraControls, 0, 0);
            try {
                cameraViewId = styledAttrs.getResourceId(R.styleable.CameraControls_camera, -1);
                coverViewId = styledAttrs.getResourceId(R.styleable.CameraControls_cover, -1);

            } finally {
                styledAttrs.recycle();
            }
        }
        previewIv.setOnClickListener(v -> {
            // Nothing happens until a capture has saved a non-empty path, or while no handler has
            // been set.
            if (!TextUtils.isEmpty(picFile)) {
                if (previewClick != null) {
                    previewClick.accept(picFile);
                }
            }
        });
    }

    public void setPreviewClick(Consumer<String> previewClick) {
        this.previewClick = previewClick;
    }

    /**
     * Path of the most recently saved photo; written only inside the main-thread post in
     * captureImage.
     */
    String picFile;

    public void captureImage() {
        // The sound plays before the capture is requested, so it also plays if the capture yields
        // nothing.
        shootSound();
        cameraView.captureImage(new CameraKitEventCallback<CameraKitImage>() {
            @Override
            public void callback(CameraKitImage cameraKitImage) {
                ImageUtils.saveBitmapToGallery(cameraKitImage.getBitmap(), path -> {
                    LogUtil.e(TAG, "captureImage CALLBACK path = " + path);
                    // An empty path leaves the thumbnail and the previous picFile unchanged.
                    if (TextUtils.isEmpty(path)) return;
                    // The thumbnail and picFile updates are posted to the main looper so they run
                    // on the UI thread whichever thread the save callback uses.
                    handler.post(() -> {
                        previewIv.setVisibility(VISIBLE);
                        picFile = path;
                        Glide.with(getContext()).load(path).into(previewIv);
                    });
                });
            }
        });
    }

    private OnTouchListener onTouchCaptureImage = new OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The shot fires on press, not release; ACTION_UP only reverses the shrink
                    // animation.
                    handleViewTouchFeedback(view, event);
                    captureImage();
                    return true;
                case MotionEvent.ACTION_UP:
                    handleViewTouchFeedback(view, event);
                    return true;
            }
            // Every action is consumed, so the whole gesture stays with this listener.
            return true;
        }
    };

    public void shootSound() {
        AudioManager meng = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Silent when the notification stream volume is zero.
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0) {
            try {
                // The player is created once and reused for later shots until onDetachedFromWindow
                // releases it.
                if (_shootMP == null) {
                    _shootMP = MediaPlayer.create(getContext(),
                            Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                }
                if (_shootMP != null) _shootMP.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Only an exception leads to the MediaActionSound shutter click; a null player
                // from create plays nothing.
                shootSound1();
            }
        }
    }

    MediaPlayer _shootMP;

    public void shootSound1() {
        MediaActionSound sound = new MediaActionSound();
        sound.play(MediaActionSound.SHUTTER_CLICK);
    }

    Handler handler = new Handler(Looper.getMainLooper());

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.cameraViewId != -1) {
            // Searching from the root view lets the camera and cover sit anywhere in the window,
            // not only inside this control.
            View cameraView = getRootView().findViewById(this.cameraViewId);
            if (cameraView instanceof CameraView) {
                this.cameraView = (CameraView) cameraView;
                this.cameraView.bindCameraKitListener(this);
                this.setFacingImageBasedOnCamera();
            }
        }
        if (this.coverViewId != -1) {
            View coverView = getRootView().findViewById(this.coverViewId);
            if (coverView != null) {
                this.coverView = coverView;
                // The cover starts hidden and is shown only during a facing switch.
                this.coverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is released here; shootSound creates a new one after the next attach.
        if (_shootMP != null) {
            _shootMP.release();
            _shootMP = null;
        }
    }

    private OnTouchListener onTouchFacing = new OnTouchListener() {
        public boolean onTouch(final View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Fade-in from transparent over 300 ms hides the preview while the camera side
                    // changes at the end of that fade.
                    CameraControls.this.coverView.setAlpha(0.0f);
                    CameraControls.this.coverView.setVisibility(View.VISIBLE);
                    CameraControls.this.coverView.animate()
                            .alpha(1.0F)
                            .setStartDelay(0)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    if (cameraView.isFacingFront()) {
                                        cameraView.setFacing(CameraKit.Constants.FACING_BACK);
                                        // The icon shows the side the next tap would switch to:
                                        // after switching to the back camera it shows the front
                                        // icon.
                                        CameraControls.this.changeViewImageResource((ImageView) view, R.drawable.ic_facing_front);
                                    } else {
                                        cameraView.setFacing(CameraKit.Constants.FACING_FRONT);
                                        CameraControls.this.changeViewImageResource((ImageView) view, R.drawable.ic_facing_back);
                                    }
                                    // The cover fades out after a 200 ms delay over 300 ms and is
                                    // set GONE at the end so it no longer covers the preview.
                                    CameraControls.this.coverView.animate()
                                            .alpha(0.0F)
                                            .setStartDelay(200)
                                            .setDuration(300)
                                            .setListener(new AnimatorListenerAdapter() {
                                                public void onAnimationEnd(Animator animator) {
                                                    super.onAnimationEnd(animator);
                                                    CameraControls.this.coverView.setVisibility(View.GONE);
                                                }
                                            })
                                            .start();
                                }
                            })
                            .start();
                    return true;
                default:
                    return true;
            }
        }
    };

    /**
     * Same icon spin as in the activity: a full turn over 400 ms with the image swapped 120 ms in.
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

    private void setFacingImageBasedOnCamera() {
        // Like the toggle, the icon shows the opposite of the current facing.
        if (this.cameraView.isFacingFront()) {
            this.facingButton.setImageResource(R.drawable.ic_facing_back);
        } else {
            this.facingButton.setImageResource(R.drawable.ic_facing_front);
        }
    }

    /**
     * Returns true for every action; other actions get no animation.
     */
    boolean handleViewTouchFeedback(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownAnimation(view);
                return true;
            case MotionEvent.ACTION_UP:
                touchUpAnimation(view);
                return true;
            default:
                return true;
        }
    }

    /**
     * Press shrinks the view to 88 percent and release restores full size, both over 300 ms with
     * overshoot.
     */
    void touchDownAnimation(View view) {
        view.animate()
                .scaleX(0.88F)
                .scaleY(0.88F)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    void touchUpAnimation(View view) {
        view.animate()
                .scaleX(1.0F)
                .scaleY(1.0F)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }
}
