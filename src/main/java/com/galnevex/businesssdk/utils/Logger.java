/*
 * Thin wrapper over android.util.Log in which every method writes only while the static
 * developer-mode flag is on. The flag starts on and is shared by the whole process. The varargs
 * forms join their arguments with spaces and log them under one fixed tag.
 */
package com.galnevex.businesssdk.utils;

import android.util.Log;

public class Logger {
	/**
	 * Starts true, so logging stays on until setModeDevelopers(false) is called.
	 */
	private static boolean MODE_DEVELOPERS = true;

	public static boolean isModeDevelopers() {
		return MODE_DEVELOPERS;
	}

	public static void setModeDevelopers(boolean modeDevelopers) {
		MODE_DEVELOPERS = modeDevelopers;
	}

	public static void v(String tag, String msg) {
		if (MODE_DEVELOPERS) {
			Log.v(tag, msg);
		}
	}

	/**
	 * Each object is appended as with String.valueOf and followed by a space, so v("x", 1) logs "x
	 * 1 " with a trailing space. A call with exactly two String arguments picks v(String, String)
	 * instead and treats the first one as the tag.
	 */
	public static void v(Object... objects) {
		if (MODE_DEVELOPERS) {
			StringBuilder sb = new StringBuilder();
			for (Object obj : objects) {
				sb.append(obj);
				sb.append(" ");
			}
			v("HIMALAYA_LOG", sb.toString());
		}
	}

	public static void w(String tag, String msg) {
		if (MODE_DEVELOPERS) {
			Log.w(tag, msg);
		}
	}

	public static void w(Object... objects) {
		if (MODE_DEVELOPERS) {
			StringBuilder sb = new StringBuilder();
			for (Object obj : objects) {
				sb.append(obj);
				sb.append(" ");
			}
			w("HIMALAYA_LOG", sb.toString());
		}
	}

	public static void d(String tag, String msg) {
		if (MODE_DEVELOPERS) {
			Log.d(tag, msg);
		}
	}

	public static void d(Object... objects) {
		if (MODE_DEVELOPERS) {
			StringBuilder sb = new StringBuilder();
			for (Object obj : objects) {
				sb.append(obj);
				sb.append(" ");
			}
			d("HIMALAYA_LOG", sb.toString());
		}
	}

	public static void e(String tag, String msg) {
		if (MODE_DEVELOPERS) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Passing the throwable lets Log print its stack trace after the message.
	 */
	public static void e(String tag, String msg, Throwable throwable) {
		if (MODE_DEVELOPERS) {
			Log.e(tag, msg, throwable);
		}
	}

	public static void e(Object... objects) {
		if (MODE_DEVELOPERS) {
			StringBuilder sb = new StringBuilder();
			for (Object obj : objects) {
				sb.append(obj);
				sb.append(" ");
			}
			e("HIMALAYA_LOG", sb.toString());
		}
	}

	public static void i(String tag, String msg) {
		if (MODE_DEVELOPERS) {
			Log.i(tag, msg);
		}
	}

	public static void i(Object... objects) {
		if (MODE_DEVELOPERS) {
			StringBuilder sb = new StringBuilder();
			for (Object obj : objects) {
				sb.append(obj);
				sb.append(" ");
			}
			i("HIMALAYA_LOG", sb.toString());
		}
	}
}
