/*
 * Routes log lines through UserAppHelper under a tag chosen from a short code. When neither a
 * debug build nor log display is enabled, each message is passed through EncryptUtil.EasyEncrypt
 * and wrapped in "#$#" markers instead of being written plain.
 */
package com.renralin.api.utils;

import com.common.common.UserAppHelper;
import com.common.common.utils.EncryptUtil;

public class Logger {
	public static boolean isDebug = true;

	public static final String TAG = "API";
	public static final String TAGB = "API Banner";
	public static final String TAGI = "API Insert";
	public static final String TAGS = "API Splash";
	public static final String TAGV = "API Video";
	public static final String TAGN = "API Native";

	public static void LogD(String tag, String msg) {
		if (isShowLog()) {
			UserAppHelper.LogD(getTag(tag), msg);
		} else {
			UserAppHelper.LogD(getTag(tag), "#$#" + EncryptUtil.EasyEncrypt(msg) + "#$#");
		}
	}

	public static void LogE(String tag, String msg) {
		if (isShowLog()) {
			UserAppHelper.LogE(getTag(tag), msg);
		} else {
			UserAppHelper.LogE(getTag(tag), "#$#" + EncryptUtil.EasyEncrypt(msg) + "#$#");
		}
	}

	/**
	 * Warnings share the debug path, including its tag mapping and encryption rule.
	 */
	public static void LogW(String tag, String msg) {
		LogD(tag, msg);
	}

	/**
	 * Maps format codes to tags; for example, "ban" gives "API Banner". Any other code, including
	 * null, gives the default "API", because equals is called on the literal.
	 */
	private static String getTag(String tag) {
		if ("ban".equals(tag)) {
			return TAGB;
		} else if ("itst".equals(tag)) {
			return TAGI;
		} else if ("splash".equals(tag)) {
			return TAGS;
		} else if ("video".equals(tag)) {
			return TAGV;
		} else if ("feeds".equals(tag)) {
			return TAGN;
		}

		return TAG;
	}

	private static boolean isShowLog() {
		return UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog();
	}

}
