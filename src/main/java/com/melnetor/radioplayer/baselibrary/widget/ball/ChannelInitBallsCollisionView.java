/*
 * Draws a set of bitmap balls at random non-overlapping spots and lets the user tap them to toggle
 * a checked overlay. On the first draw with an empty ball list, onDraw builds the balls from the
 * view size, ballCount and bitmapList, and each ball keeps its index into bitmapList as its
 * position. Every draw then calls postInvalidate, so the view redraws continuously. A tap finds
 * the touched ball, swaps its bitmap between the plain one and a composite with a check mark, and
 * flips the matching entry's check flag, which getCheckItem later reads. ballCount and bitmapList
 * must be set before the first draw, since the balls are built once.
 */
package com.melnetor.radioplayer.baselibrary.widget.ball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChannelInitBallsCollisionView extends View {

    /**
     * Number of balls to build; createBalls reads one bitmapList entry per ball, by index 0 to
     * ballCount - 1.
     */
    private int ballCount = 10;

    List<Ball> ballList = new ArrayList<>();

    List<ChannelInitBallBitmap> bitmapList = new ArrayList<>();

    /**
     * True while the current gesture still counts as a tap; set on down, cleared by moves beyond
     * 10px, read on up.
     */
    private boolean click = true;

    /**
     * Touch-down point that later moves are compared against.
     */
    private float oldX;

    private float oldY;

    public ChannelInitBallsCollisionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChannelInitBallsCollisionView(Context context) {
        this(context, null);
    }

    public ChannelInitBallsCollisionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Replaces the list only if createBalls returns. When it throws, ballList stays as it was, so
     * onDraw tries again on the next frame.
     */
    private void initBall(float maxX, float maxY) throws Exception {
        ballList = createBalls(maxX, maxY);
    }

    public void setBallCount(int ballCount) {
        this.ballCount = ballCount;
    }

    public void setBitmapList(List<ChannelInitBallBitmap> bitmapList) {
        this.bitmapList = bitmapList;
    }

    /**
     * Needs bitmapList to hold at least ballCount entries, or get(count) throws
     * IndexOutOfBoundsException. A StackOverflowError from endless retries places that ball at a
     * random spot that may overlap others, so the result always holds ballCount balls.
     */
    public List<Ball> createBalls(float maxX, float maxY) throws Exception {
        List<Ball> ballList = new ArrayList<>();
        for (int count = 0; count < ballCount; count++) {
            float radius = bitmapList.get(count).getRadius();
            int radiusI = (int) radius;
            // The center range is inset by the radius on each side so the ball stays inside the
            // view; for a 1080-wide view and radius 100, center x falls in 100..980.
            int maxXI = (int) (maxX - radius);
            int maxYI = (int) (maxY - radius);
            try {
                // The minimum coordinate doubles as the radius inside createBall. If the view is
                // no more than twice the radius wide or high, the range is empty and the thrown
                // Exception ends the whole build.
                createBall(radiusI, maxXI, radiusI, maxYI, ballList, count);
            } catch (StackOverflowError error) {
                error.printStackTrace();
                ballList.add(new Ball(radiusI, getRandomIntByRange(radiusI, maxXI),
                        getRandomIntByRange(radiusI, maxYI), bitmapList.get(count).getBitmap(), count));
            }
        }
        return ballList;
    }

    /**
     * Picks random centers until one overlaps no ball already in the list, retrying by recursion,
     * so each miss deepens the call stack; the stack overflow this can end in is handled by
     * createBalls.
     */
    private void createBall(int minX, int maxX, int minY, int maxY, List<Ball> ballList,
            int position) throws Exception {
        float ballX = getRandomIntByRange(minX, maxX);
        float ballY = getRandomIntByRange(minY, maxY);
        // minX was passed in as the radius, so it is reused here.
        float radius = minX;
        if (!ballIntersectList(radius, ballX, ballY, ballList)) {
            ballList.add(new Ball(radius, ballX, ballY, bitmapList.get(position).getBitmap(), position));
        } else {
            createBall(minX, maxX, minY, maxY, ballList, position);
        }
    }

    /**
     * True as soon as the candidate overlaps any earlier ball; an empty list never overlaps, so
     * the first ball is placed on the first try.
     */
    private boolean ballIntersectList(float radius, float x, float y, List<Ball> ballList) {
        for (Ball pre : ballList) {
            if (ballIntersect(radius, x, y, pre)) {
                return true;
            }
        }
        return false;
    }

    private int getRandomIntByRange(int rangeStart, int rangeEnd) throws Exception {
        if (rangeStart >= rangeEnd) {
            throw new Exception("rangeStart should less then rangeEnd");
        }
        Random random = new Random();
        // nextInt needs rangeEnd above zero. For 100 and 980: nextInt gives 0..979, the modulo by
        // 881 keeps 0..880, and adding 100 gives 100..980, both ends included.
        int intUnit = random.nextInt(rangeEnd) % (rangeEnd - rangeStart + 1);
        return intUnit + rangeStart;
    }

    private boolean ballIntersect(float radius, float x, float y, Ball pre) {
        double dx = x - pre.centerX;
        double dy = y - pre.centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Balls that exactly touch do not count as overlapping: radii 40 and 40 with centers 80
        // apart give 80 > 80, which is false.
        if (pre.radius + radius > distance) {
            return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Balls are built here because width and height are only known after layout; a size too
        // small for the balls leaves the list empty, and the build is retried on each frame.
        if (ballList.size() == 0) {
            try {
                initBall(getWidth(), getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (Ball b : ballList) {
            b.draw(canvas);
        }
        // Schedules another draw at once, so onDraw runs again and again without any other
        // trigger.
        this.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                click = true;
                oldX = event.getX();
                oldY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //只要移动超过10px就不认为这时在点击了
                float newX = event.getX();
                float newY = event.getY();
                // Either axis beyond 10px ends the tap, but moving back inside the 10px box makes
                // it a tap again.
                if (Math.abs(newX - oldX) > 10 || Math.abs(newY - oldY) > 10) {
                    click = false;
                } else {
                    click = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (click) {
                    float clickX = event.getX();
                    float clickY = event.getY();
                    for (int i = 0; i < ballList.size(); i++) {
                        Ball ball = ballList.get(i);
                        float centerX = ball.centerX;
                        float centerY = ball.centerY;
                        // The hit test uses the ball's bounding square, so a touch just outside
                        // the circle near a corner still selects it; the first match in list order
                        // wins.
                        if (Math.abs(clickX - centerX) <= ball.radius
                                && Math.abs(clickY - centerY) <= ball.radius) {
                            // position is the ball's index into bitmapList from creation, so it
                            // finds the entry whose check state belongs to this ball.
                            int position = ball.getPosition();
                            ChannelInitBallBitmap channelInitBallBitmap = bitmapList.get(position);
                            if (channelInitBallBitmap.isCanChose()) {
                                Bitmap bitmap = channelInitBallBitmap.getBitmap();
                                // Unchecking restores the entry's plain bitmap; checking draws the
                                // check image over it. The flag flips only after the ball's bitmap
                                // was replaced, so a failed composite leaves both unchanged.
                                if (channelInitBallBitmap.isCheck()) {
                                    ball.bitmap = bitmap;
                                    ball.reDraw();
                                    channelInitBallBitmap.setCheck(!channelInitBallBitmap.isCheck());
                                } else {
                                    Bitmap checkBitmap = BitmapUtils.drawable2Bitmap(bitmap, this.getContext().getDrawable(R.mipmap.ball_checked));
                                    if (bitmap != null && checkBitmap != null) {
                                        Bitmap conformBitmap = toConformBitmap(bitmap, checkBitmap);
                                        if (conformBitmap != null) {
                                            ball.bitmap = conformBitmap;
                                            ball.reDraw();
                                            channelInitBallBitmap.setCheck(!channelInitBallBitmap.isCheck());
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of background with foreground drawn over it from the
     * top-left corner; parts of foreground beyond that size are clipped. Returns null only when
     * background is null.
     */
    public static Bitmap toConformBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        Bitmap newBmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBmp);
        cv.drawBitmap(background, 0, 0, null);
        cv.drawBitmap(foreground, 0, 0, null);
        cv.save();
        cv.restore();
        return newBmp;
    }

    public List<Integer> getCheckItem() {
        List<Integer> result = new ArrayList<>();
        // This guards against balls that were not yet created, since indexes must match
        // bitmapList positions.
        if (ballList.size() == bitmapList.size()) {
            for (int i = 0; i < ballList.size(); i++) {
                ChannelInitBallBitmap channelInitBallBitmap = bitmapList.get(i);
                // Collects bitmapList indexes of entries that can be chosen and are checked, in
                // ascending order.
                if (channelInitBallBitmap.isCanChose() && channelInitBallBitmap.isCheck()) {
                    result.add(i);
                }
            }
        }
        return result;
    }

}
