/*
 * Wraps Android logging with a per-instance minimum level and a tag made from the given class's
 * simple name in square brackets.
 */
package vn.quadania.selsaria_plugin;

import android.util.Log;

/**
 * Log tool class
 */
public class SelsariaLog {
    /**
     * The default V lets every message through.
     */
    private Level mLevel = Level.V;
    private final String mTag;

    public SelsariaLog(Class clazz) {
        // For a class named Foo the tag is "[Foo]".
        mTag = String.format("[%s]", clazz.getSimpleName());
    }

    public void setLevel(Level level) {
        // Null maps to NIL, the last level and above E, so all five methods stop logging.
        if (level == null) {
            mLevel = Level.NIL;
        } else {
            mLevel = level;
        }
    }

    public void v(String msg) {
        // A message prints when the set level's ordinal is at or below its own; with W (ordinal 3)
        // set, w and e print but i (ordinal 2) does not.
        if (mLevel.ordinal() <= Level.V.ordinal()) {
            Log.v(mTag, msg);
        }
    }

    public void d(String msg) {
        if (mLevel.ordinal() <= Level.D.ordinal()) {
            Log.d(mTag, msg);
        }
    }

    public void i(String msg) {
        if (mLevel.ordinal() <= Level.I.ordinal()) {
            Log.i(mTag, msg);
        }
    }

    public void w(String msg) {
        if (mLevel.ordinal() <= Level.W.ordinal()) {
            Log.w(mTag, msg);
        }
    }

    public void e(String msg) {
        if (mLevel.ordinal() <= Level.E.ordinal()) {
            Log.e(mTag, msg);
        }
    }

    public enum Level {
        /**
         * Filtering compares ordinals, so the order here is the severity order.
         */
        V, D, I, W, E, NIL
    }
}
