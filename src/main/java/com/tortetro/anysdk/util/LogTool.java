package com.tortetro.anysdk.util;

import android.util.Log;

public class LogTool {
	/**
	 * The lowest android.util.Log level that is written. NxPlatform sets Log.ERROR outside debug.
	 */
	public static int LEVEL = Log.VERBOSE;

	public static void w(String tag, String msg) {
		if (LEVEL <= Log.WARN) {
			Log.w(tag, msg);
		}
	}
}
