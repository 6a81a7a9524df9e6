/*
 * Drives audio visualization views from a shared instance handed out by getInstance. In local mode
 * initById binds an Android Visualizer to an audio session and feeds its FFT captures to a
 * BarChartView or VisualizerView. In wifi mode no audio is captured, so the BarChartView runs its
 * random animation, or a background loop refreshes the VisualizerView on the UI thread every 170
 * ms. The isWifiPlay flag and the wifiThread field together control that loop: pause, stop and
 * destroy clear the flag, and reStartAnimatorWithWifiMode starts a fresh loop from the saved
 * activity and view. FFT updates to the VisualizerView are throttled by a flag that a Handler
 * reopens 200 ms later.
 */
package com.eldavan.melnetor.find.manager;

import android.app.Activity;
import android.media.audiofx.Visualizer;
import android.os.Handler;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.eldavan.melnetor.find.view.BarChartView;
import com.eldavan.melnetor.find.view.VisualizerView;

public class BarChartManager implements Visualizer.OnDataCaptureListener {

    private static BarChartManager mBarChartManager;
    public static final int PLAY_WIFI = 0;  //wifi模式
    public static final int PLAY_LOCAL = 1;  //本地模式
    /**
     * Set to PLAY_LOCAL by initById and to PLAY_WIFI by the wifi start methods; read only through
     * getPlayMode.
     */
    private int playMode;//0 wifiPlay 1 LocalPlay
    private BarChartView mBarChartView;/*条形图*/
    private VisualizerView mVisualizerView; /*音效图*/
    private Visualizer visualizer;
    private Activity act;
    /**
     * Volatile because the loop thread reads it while other calls change it.
     */
    private volatile boolean isWifiPlay = false;
    /**
     * Identity of the current wifi loop; a loop exits once this no longer points to it, so
     * assigning a new thread or null retires the old one.
     */
    private volatile Thread wifiThread;
    /**
     * Gate for VisualizerView FFT updates: cleared on each update and set again by mHandler after
     * 200 ms.
     */
    private boolean isCanUpdateFft = true;

    /**
     * Creation happens under the class lock, so concurrent first calls receive the same instance.
     */
    public static BarChartManager getInstance() {
        synchronized (BarChartManager.class) {
            synchronized (BarChartManager.class) {
                if (mBarChartManager == null) {
                    mBarChartManager = new BarChartManager();
                }
            }
        }
        return mBarChartManager;
    }

    public BarChartManager() {

    }

    /**
     * Any earlier Visualizer is released before a new one is bound to sessionId, so two captures
     * never run at once.
     */
    public void initById(int sessionId, BarChartView barChartView) {
        if (barChartView == null) {
            throw new NullPointerException("barChartView is null");
        }
        mBarChartView = barChartView;
        playMode = PLAY_LOCAL;
        if (visualizer != null) {
            visualizer.release();
        }
        visualizer = new Visualizer(sessionId);
        //设置捕获的数据大小，官方文档说，这里必须是2的幂
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        //参数一:Visualizer 监听函数回调
        //参数二:以milliHertz为单位的捕获频率
        //参数三:onWaveFormDataCapture,参数4:onFftDataCapture
        visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() * 3 / 4, false, true);
        //设置缩放模式
        visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
        //调用setEnabled(true)启动波形的捕获，调用setEnabled(false)停止捕获波形
        //enable 设置为 true 启动波形捕获，false 为停止。
        visualizer.setEnabled(true);
    }

    /**
     * Without an audio session, the view's own random animation is started instead of FFT data.
     */
    public void startAnimatorWithWifiMode(BarChartView barChartView) {
        if (barChartView == null) {
            throw new NullPointerException("barChartView is null");
        }
        mBarChartView = barChartView;
        playMode = PLAY_WIFI;
        mBarChartView.startRandom();
    }

    /**
     * Same setup as the BarChartView overload; mBarChartView is left as it is, so if both views
     * are set, onFftDataCapture feeds both.
     */
    public void initById(int sessionId, VisualizerView visualizerView) {
        if (visualizerView == null) {
            throw new NullPointerException("barChartView is null");
        }
        mVisualizerView = visualizerView;
        playMode = PLAY_LOCAL;
        if (visualizer != null) {
            visualizer.release();
        }
        visualizer = new Visualizer(sessionId);
        //设置捕获的数据大小，官方文档说，这里必须是2的幂
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        //参数一:Visualizer 监听函数回调
        //参数二:以milliHertz为单位的捕获频率
        //参数三:onWaveFormDataCapture,参数4:onFftDataCapture
        visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() * 3 / 4, false, true);
        //设置缩放模式
        visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
        //调用setEnabled(true)启动波形的捕获，调用setEnabled(false)停止捕获波形
        //enable 设置为 true 启动波形捕获，false 为停止。
        visualizer.setEnabled(true);
    }

    public void startAnimatorWithWifiMode(Activity act, VisualizerView barChartView) {
        // Returns early while a loop is running, so repeated calls never start a second thread.
        if (barChartView == null || isWifiPlay) {
            LogUtil.debug("startAnimatorWithWifiMode isWifiPlay:" + isWifiPlay);
            return;
        } else {
            mVisualizerView = barChartView;
            this.act = act;
            playMode = PLAY_WIFI;
            isWifiPlay = true;
            // Background loop ticks every 170 ms and posts each view update to the UI thread; it
            // ends when isWifiPlay turns false or a newer loop replaces it, checked once per tick.
            wifiThread = new Thread(() -> {
                    while (isWifiPlay && wifiThread == Thread.currentThread()) {
                        try {
                            // After an interrupt the exception is printed and the loop still posts
                            // one update before rechecking its conditions.
                            Thread.sleep(170);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Views are updated through runOnUiThread because this loop runs off the
                        // UI thread.
                        act.runOnUiThread(barChartView::updateWifiVisualizer);
                    }
            });
            wifiThread.start();
        }
    }

    /**
     * One immediate refresh on the calling thread, with no loop and no state change.
     */
    public void startDefaultVisualizer(VisualizerView barChartView) {
        barChartView.updateWifiVisualizer();
    }

    /**
     * The bar chart restarts its random motion, while the wifi loop restarts only if a
     * VisualizerView and a live activity are stored; isWifiPlay is not checked first.
     */
    public void reStartAnimatorWithWifiMode() {
        if (mBarChartView != null) {
            mBarChartView.startRandom();
        }
        if (mVisualizerView != null && act != null && !act.isDestroyed()) {
            // Starting a new loop here makes any loop still running end after its current sleep.
            isWifiPlay = true;
            // Locals keep the loop's references intact after destroy nulls the fields.
            Activity activity = act;
            VisualizerView view = mVisualizerView;
            wifiThread = new Thread(() -> {
                while (isWifiPlay && wifiThread == Thread.currentThread()) {
                    try {
                        Thread.sleep(170);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(view::updateWifiVisualizer);
                }
            });
            wifiThread.start();
        }

    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * For the VisualizerView, clearing the flag ends the loop within one 170 ms tick, possibly
     * after one last update.
     */
    public void pauseAnimator() {
        if (mBarChartView != null) {
            mBarChartView.pauseAnimator();
        }
        if (mVisualizerView != null) {
            isWifiPlay = false;
        }
    }

    /**
     * Same as pauseAnimator except that the bar chart is stopped rather than paused.
     */
    public void stopAnimator() {
        if (mBarChartView != null) {
            mBarChartView.stop();
        }
        if (mVisualizerView != null) {
            isWifiPlay = false;
        }
    }

    /**
     * mVisualizerView and act are released, so reStartAnimatorWithWifiMode does nothing after
     * this.
     */
    public void destroy() {
        // Releasing the Visualizer ends its FFT callbacks.
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        if (mBarChartView != null) {
            mBarChartView.stop();
            mBarChartView = null;
        }
        isWifiPlay = false;
        // Nulling this also fails the identity check in any running loop.
        wifiThread = null;
        mVisualizerView = null;
        act = null;
    }


    /**
     * Waveform capture is disabled in setDataCaptureListener, so this stays empty.
     */
    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {

    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        // The bar chart takes every FFT frame; the VisualizerView only gets frames while the gate
        // is open, and frames in the 200 ms window are dropped for it.
        if (mBarChartView != null) {
            mBarChartView.startWithMedia(bytes);
        }
        if (mVisualizerView != null && isCanUpdateFft) {
            isCanUpdateFft = false;
            mVisualizerView.updateVisualizer(bytes);
            mHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    /**
     * Built on the thread that creates the instance, so that thread needs a Looper; returning
     * false still passes the message to the Handler's handleMessage.
     */
    private Handler mHandler = new Handler(msg -> {
        if (msg.what == 1) {
            isCanUpdateFft = true;
        }
        return false;
    });
}
