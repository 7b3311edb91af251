package com.privavex.smartwhiskyn.util;

import android.util.Log;

import com.privavex.smartwhiskyn.Config;

/**
 * Common helpers.
 */
public class BonaCommUtil {

	/**
	 * Debug log, written only when Config.LOG_OUT is set.
	 */
	public static void log(String tag, String msg) {
		if (Config.LOG_OUT) {
			Log.d(tag, msg);
		}
	}
}
