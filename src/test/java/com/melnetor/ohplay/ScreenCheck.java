package com.melnetor.ohplay;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A screen as a user sees it at 480x800: drawn to target/screens/NAME.png (run the test under
 * {@code @GraphicsMode(NATIVE)} to get the picture), and each view that a job taps checked to have a
 * size, a word or an image, and no other view that shows something over its middle.
 */
public final class ScreenCheck {
    public static final int WIDTH = 480, HEIGHT = 800;

    private ScreenCheck() {
    }

    /** Lays the window out at 480x800 and writes it to target/screens/NAME.png; returns its root. */
    public static View draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return root;
    }

    /**
     * Draws the activity with the dialog's window over it, where the window's gravity puts it (a sheet
     * at the bottom), to target/screens/NAME.png; returns the dialog's root for {@link #assertTappable(View, View)}.
     */
    public static View drawWithDialog(Activity activity, Dialog dialog, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        View sheet = dialog.getWindow().getDecorView();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        sheet.measure(windowSpec(params.width, WIDTH), windowSpec(params.height, HEIGHT));
        int left = (WIDTH - sheet.getMeasuredWidth()) / 2;
        int vertical = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int top = vertical == Gravity.BOTTOM ? HEIGHT - sheet.getMeasuredHeight()
                : vertical == Gravity.TOP ? 0 : (HEIGHT - sheet.getMeasuredHeight()) / 2;
        sheet.layout(left, top, left + sheet.getMeasuredWidth(), top + sheet.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        canvas.translate(left, top);
        sheet.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return sheet;
    }

    /** The window's size as the system measures it: the screen's, its content's within the screen, or the size it sets. */
    private static int windowSpec(int size, int screen) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(size == ViewGroup.LayoutParams.MATCH_PARENT ? screen : size, View.MeasureSpec.EXACTLY);
    }

    /**
     * Draws the dialog's window at its own width (480 when it has none) to target/screens/NAME.png,
     * checks each of its views by id and closes it.
     */
    public static void checkDialog(Dialog dialog, String name, int... ids) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int id : ids) {
            assertTappable(root, root.findViewById(id));
        }
        dialog.dismiss();
    }

    /** Draws the screen, then checks each of the views by id. */
    public static void assertTappable(Activity activity, String name, int... ids) throws Exception {
        View root = draw(activity, name);
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view == null) {
                fail(name + ": no view " + idName(root, id));
            }
            assertTappable(root, view);
        }
    }

    /** The view is shown with a size, shows a word or an image, and nothing that shows lies over its middle. */
    public static void assertTappable(View root, View view) {
        String what = idName(root, view.getId());
        assertTrue(what + " is not shown", view.isShown());
        assertTrue(what + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(what + " shows no word or image", showsSomething(view, true));
        Rect box = new Rect();
        assertTrue(what + " is off the screen", view.getGlobalVisibleRect(box));
        View top = topAt(root, box.centerX(), box.centerY());
        for (View v = top; v != view; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == null) {
                fail(what + " lies under " + idName(root, top.getId()) + " (" + top.getClass().getSimpleName() + ")");
            }
        }
    }

    private static boolean showsSomething(View view, boolean deep) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0) {
                return true;
            }
            for (Drawable d : text.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
            if (view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null) {
                return true;
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view.getBackground() != null && !(view instanceof ViewGroup)) {
            return true;
        }
        if (deep && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsSomething(group.getChildAt(i), true)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The topmost view at the point that shows something or takes taps, as drawn (later children on top). */
    private static View topAt(View view, int x, int y) {
        Rect box = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(box) || !box.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = topAt(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || showsSomething(view, false) || view.getBackground() != null ? view : null;
    }

    private static String idName(View root, int id) {
        try {
            return root.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "view " + id;
        }
    }
}
