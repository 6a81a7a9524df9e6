/*
 * Static debug logging helpers that tag each message with the calling class, method and line and
 * send it through the orhanobut Logger under the tag "MagicLog". Every logging method first checks
 * the shared isDebug flag and returns at once when it is false. longD splits oversized text across
 * android Log calls. The net methods render protobuf request and response messages as text and
 * write them both to Logger and to PrintLogHelper.
 */
package com.melnetor.radio.magichttplibrary.util;

import android.text.TextUtils;
import android.util.Log;

import com.lorsarex.logger.Level;
import com.lorsarex.logger.PrintLogHelper;
import com.google.protobuf.AbstractMessage;
import com.google.protobuf.TextFormat;
import com.orhanobut.logger.Logger;

/**
 * Log 日志
 */
public class MagicLog {

    /**
     * A private constructor means the class is never instantiated; all members are static.
     */
    private MagicLog() {
    }

    /**
     * Public and mutable: setting it to false turns every logging method into a no-op, while
     * protoMessageToString still works.
     */
    public static boolean isDebug = true;// 是否打印日志
    public static final String TAG = "MagicLog";
    public static String customTagPrefix = "";// 自定义TAG前缀

    private static String generateTag() {
        // Frame 0 is generateTag, frame 1 is the public MagicLog method and frame 2 is its caller,
        // so this method must be called directly from a public logging method or the wrong frame
        // is reported.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name, so "a.b.Foo" becomes "Foo"; with no dot, lastIndexOf
        // returns -1 and the whole name is kept.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        // With prefix "X" the tag becomes "X:Foo.bar(L:42)"; an empty or null prefix leaves it
        // unchanged.
        tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
        return tag;
    }

    public static void longD(String tag, String msg) {
        if (!isDebug) {
            return;
        }
        // The chunk size shrinks as the tag grows. With a one-character tag a 5000-character
        // message logs two 2000-character chunks under the plain tag, then the last 1000
        // characters.
        int maxLength = 2001 - tag.length();
        String sub = null;
        // 按最大长度分段输出
        while (msg.length() > maxLength) {
            sub = msg.substring(0, maxLength);
            msg = msg.substring(maxLength);
            Log.i(tag, sub);
        }
        // Only the final remainder is logged under the caller location joined to the given tag;
        // the earlier chunks use the bare tag.
        String name = generateTag() + "：" + tag;
        Log.i(name, msg);
    }

    public static void d(String msg) {
        if (!isDebug) {
            return;
        }
        String name = generateTag();
        // Logger.t applies TAG to this log call; the caller location is put in front of the
        // message text.
        Logger.t(TAG).d(name + "   " + msg);

    }

    public static void d(String msg, Throwable e) {
        if (!isDebug) {
            return;
        }
        String name = generateTag();
        // Log.getStackTraceString appends the throwable's full stack trace to the message.
        Logger.t(TAG).d(name + "   " + msg + "    " + Log.getStackTraceString(e));

    }

    public static void e(String msg) {
        if (!isDebug) {
            return;
        }
        String name = generateTag();
        Logger.t(TAG).e(name + "   " + msg);

    }

    public static void e(String msg, Throwable e) {
        if (!isDebug) {
            return;
        }

        String name = generateTag();
        Logger.t(TAG).e(name + "   " + msg + "    " + Log.getStackTraceString(e));

    }

    public static void i(String msg) {
        if (!isDebug) {
            return;
        }
        String name = generateTag();
        Logger.t(TAG).i(name + "   " + msg);

    }

    public static void i(String tag, String msg) {
        if (!isDebug) {
            return;
        }
        // This overload does not call generateTag; the supplied tag takes the place of the caller
        // location.
        Logger.t(TAG).i(tag + "   " + msg);

    }

    public static void i(String msg, Throwable e) {
        if (!isDebug) {
            return;
        }
        String name = generateTag();
        Logger.t(TAG).i(name + "   " + msg + "    " + Log.getStackTraceString(e));

    }

    public static void v(String msg) {
        if (!isDebug) {
            return;
        }

        String name = generateTag();
        Logger.t(TAG).v(name + "   " + msg);

    }

    public static void v(String msg, Throwable e) {
        if (!isDebug) {
            return;
        }

        String name = generateTag();
        Logger.t(TAG).v(name + "   " + msg + "    " + Log.getStackTraceString(e));

    }

    public static void w(String msg) {
        if (!isDebug) {
            return;
        }

        String name = generateTag();
        Logger.t(TAG).w(name + "   " + msg);

    }

    public static void w(String msg, Throwable e) {
        if (!isDebug) {
            return;
        }
        String name = generateTag();
        Logger.t(TAG).w(name + "   " + msg + "    " + Log.getStackTraceString(e));

    }

    public static void w(Throwable e) {
        if (!isDebug) {
            return;
        }
        String name = generateTag();
        Logger.t(TAG).w(name + "   " + Log.getStackTraceString(e));
    }

    /**
     * 打印protobuf消息内容
     */
    public static final String protoMessageToString(AbstractMessage message) {
        // A null message yields the text "null", so callers can concatenate the result without a
        // check.
        if (message == null) {
            return "null";
        }
        String str = null;
        try {
            // printToUnicodeString keeps non-ASCII text readable; if it throws
            // IllegalStateException, the message's own toString is used instead.
            str = TextFormat.printToUnicodeString(message);
        } catch (IllegalStateException e) {
            str = message.toString();
        }
        return str;
    }

    public static void net(int servant, AbstractMessage reqMsg, AbstractMessage rspMsg) {
        if (!isDebug) {
            return;
        }
        // The request and response are printed in sequence under labelled headers after the
        // servant number.
        String log = "Net reqServant = " + servant + "\n req : \n" + (protoMessageToString(reqMsg)) + " \n rsp: \n" + (protoMessageToString(rspMsg));
        Logger.t("ohplayNet").i(log);
        // The same text also goes to PrintLogHelper at info level under the "ohplayNet" tag.
        PrintLogHelper.getInstance().log(Level.I, "ohplayNet", log);
    }

    public static void net(int servant, int code, String msg) {
        if (isDebug) {
        }
    }


    public static void net(int servant, AbstractMessage reqMsg, int code, String msg) {
        if (!isDebug) {
            return;
        }
        // Used when a call fails: the error code and message take the place of the response body.
        String log = "Net  reqServant = " + servant + "\n req : \n" + protoMessageToString(reqMsg) + " \n error : " + code + "\n  msg: " + msg;
        Logger.t("ohplayNet").i(log);
        PrintLogHelper.getInstance().log(Level.I, "ohplayNet", log);
    }

}
