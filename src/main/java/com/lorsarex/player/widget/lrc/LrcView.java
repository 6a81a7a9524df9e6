package com.lorsarex.player.widget.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melnetor.radioplayer.database.music.MusicDaoManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词控件：按时间高亮并居中显示当前一行歌词。
 * Lyrics are looked up by song id in the lyric table (MusicDaoManager.getLrcUrl); the stored value is
 * either the LRC text itself or an http(s) address of it. With setDraggable the lines can be dragged,
 * and a tap on the play mark at the centre line asks the listener to seek to that line's time.
 */
public class LrcView extends View {

    /**
     * 无歌词时的默认歌词内容
     */
    public static final String DEFAULT_LYRIC = "[00:00.00]暂无歌词";

    /**
     * Asked to seek when the user taps the play mark after dragging; returns true when it seeks.
     */
    public interface OnPlayClickListener {
        boolean onPlayClick(View view, long time);
    }

    /**
     * Told the result of loadLrcById: 0 when lyric lines were loaded, -1 otherwise.
     */
    public interface OnLoadLrcStateCallback {
        void onLoacLrcState(int state);
    }

    private static final Pattern TIME_PATTERN = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    private static final long RESET_DRAG_DELAY = 4000;

    private final List<LrcLine> lines = new ArrayList<>();
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path playPath = new Path();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String label = "";
    private String loadingId;
    private int currentLine = 0;
    private float lineHeight;
    private float offset;
    private boolean draggable;
    private boolean dragging;
    private boolean showPlayMark;
    private boolean moved;
    private float downY;
    private float downOffset;
    private final int touchSlop;
    private OnPlayClickListener onPlayClickListener;
    private OnLoadLrcStateCallback onLoadLrcStateCallback;
    private OnClickListener mOnClickListener;

    private final Runnable hidePlayMarkRunnable = new Runnable() {
        @Override
        public void run() {
            showPlayMark = false;
            offset = 0;
            invalidate();
        }
    };

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        normalPaint.setTextSize(textSize);
        normalPaint.setColor(0x99FFFFFF);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(Color.WHITE);
        currentPaint.setFakeBoldText(true);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        timePaint.setTextSize(textSize * 0.8f);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextAlign(Paint.Align.RIGHT);
        lineHeight = textSize * 2.2f;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDraggable(boolean draggable, OnPlayClickListener listener) {
        this.draggable = draggable;
        this.onPlayClickListener = listener;
    }

    public void setOnLoadLrcStateCallback(OnLoadLrcStateCallback callback) {
        this.onLoadLrcStateCallback = callback;
    }

    public void setmOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * 显示提示文字，并清空已有歌词
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        loadingId = null;
        lines.clear();
        currentLine = 0;
        offset = 0;
        showPlayMark = false;
        invalidate();
    }

    public boolean hasLrc() {
        return !lines.isEmpty();
    }

    /**
     * 根据歌曲id加载歌词；结果通过OnLoadLrcStateCallback回调
     */
    public void loadLrcById(final String songId) {
        if (TextUtils.equals(songId, loadingId) && hasLrc()) {
            notifyLoadState(0);
            return;
        }
        loadingId = songId;
        lines.clear();
        currentLine = 0;
        offset = 0;
        showPlayMark = false;
        invalidate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = MusicDaoManager.getInstance().getLrcUrl(songId);
                if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
                    content = download(content);
                }
                final List<LrcLine> parsed = parse(content);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 加载期间歌曲已切换则丢弃结果
                        if (!TextUtils.equals(songId, loadingId)) {
                            return;
                        }
                        lines.clear();
                        lines.addAll(parsed);
                        currentLine = 0;
                        invalidate();
                        notifyLoadState(lines.isEmpty() ? -1 : 0);
                    }
                });
            }
        }).start();
    }

    /**
     * @param time 当前播放时间，毫秒
     */
    public void updateTime(long time) {
        if (lines.isEmpty()) {
            return;
        }
        int line = findLine(time);
        if (line != currentLine) {
            currentLine = line;
            if (!dragging && !showPlayMark) {
                invalidate();
            }
        }
    }

    private void notifyLoadState(int state) {
        if (onLoadLrcStateCallback != null) {
            onLoadLrcStateCallback.onLoacLrcState(state);
        }
    }

    private int findLine(long time) {
        int line = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= time) {
                line = i;
            } else {
                break;
            }
        }
        return line;
    }

    /**
     * 拖动时位于中线的歌词行
     */
    private int centerLine() {
        int line = currentLine + Math.round(offset / lineHeight);
        return Math.max(0, Math.min(lines.size() - 1, line));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (lines.isEmpty()) {
            if (!TextUtils.isEmpty(label)) {
                canvas.drawText(label, centerX, centerY - (currentPaint.descent() + currentPaint.ascent()) / 2, currentPaint);
            }
            return;
        }
        int highlight = (dragging || showPlayMark) ? centerLine() : currentLine;
        float baseShift = -(normalPaint.descent() + normalPaint.ascent()) / 2;
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - currentLine) * lineHeight - offset + baseShift;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            canvas.drawText(lines.get(i).text, centerX, y, i == highlight ? currentPaint : normalPaint);
        }
        if (dragging || showPlayMark) {
            // 中线左侧画播放按钮，右侧画该行时间
            float size = lineHeight / 3;
            float left = getPaddingLeft() + size;
            playPath.reset();
            playPath.moveTo(left, centerY - size / 2);
            playPath.lineTo(left, centerY + size / 2);
            playPath.lineTo(left + size, centerY);
            playPath.close();
            canvas.drawPath(playPath, currentPaint);
            canvas.drawText(formatTime(lines.get(highlight).time), getWidth() - getPaddingRight() - size, centerY + baseShift, timePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = offset;
                moved = false;
                mainHandler.removeCallbacks(hidePlayMarkRunnable);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = downY - event.getY();
                if (!moved && Math.abs(dy) > touchSlop && draggable && !lines.isEmpty()) {
                    moved = true;
                    dragging = true;
                }
                if (dragging) {
                    float max = (lines.size() - 1 - currentLine) * lineHeight;
                    float min = -currentLine * lineHeight;
                    offset = Math.max(min, Math.min(max, downOffset + dy));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    showPlayMark = true;
                    mainHandler.postDelayed(hidePlayMarkRunnable, RESET_DRAG_DELAY);
                    invalidate();
                } else if (!moved) {
                    if (showPlayMark && event.getX() < getPaddingLeft() + lineHeight * 1.5f
                            && Math.abs(event.getY() - getHeight() / 2f) < lineHeight) {
                        long time = lines.get(centerLine()).time;
                        boolean seek = onPlayClickListener != null && onPlayClickListener.onPlayClick(this, time);
                        showPlayMark = false;
                        offset = 0;
                        if (seek) {
                            currentLine = findLine(time);
                        }
                        invalidate();
                    } else if (showPlayMark) {
                        mainHandler.postDelayed(hidePlayMarkRunnable, RESET_DRAG_DELAY);
                    } else if (mOnClickListener != null) {
                        mOnClickListener.onClick(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    showPlayMark = true;
                    mainHandler.postDelayed(hidePlayMarkRunnable, RESET_DRAG_DELAY);
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mainHandler.removeCallbacks(hidePlayMarkRunnable);
        super.onDetachedFromWindow();
    }

    private static String formatTime(long time) {
        long seconds = time / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String download(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 解析LRC文本："[mm:ss.xx]歌词"，一行可带多个时间标签；没有时间标签的行忽略
     */
    static List<LrcLine> parse(String content) {
        List<LrcLine> result = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        String[] rows = content.replace("\\n", "\n").split("\r?\n");
        for (String row : rows) {
            Matcher matcher = TIME_PATTERN.matcher(row.trim());
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (matcher.find() && matcher.start() == end) {
                long minute = Long.parseLong(matcher.group(1));
                long second = Long.parseLong(matcher.group(2));
                String fraction = matcher.group(3);
                long millis = 0;
                if (fraction != null) {
                    millis = Long.parseLong(fraction);
                    if (fraction.length() == 1) {
                        millis *= 100;
                    } else if (fraction.length() == 2) {
                        millis *= 10;
                    }
                }
                times.add(minute * 60000 + second * 1000 + millis);
                end = matcher.end();
            }
            if (times.isEmpty()) {
                continue;
            }
            String text = row.trim().substring(end).trim();
            if (text.isEmpty()) {
                continue;
            }
            for (Long time : times) {
                result.add(new LrcLine(time, text));
            }
        }
        Collections.sort(result);
        return result;
    }

    static class LrcLine implements Comparable<LrcLine> {
        final long time;
        final String text;

        LrcLine(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(LrcLine other) {
            return Long.compare(time, other.time);
        }
    }
}
