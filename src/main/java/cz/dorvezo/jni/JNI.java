/*
 * Static helpers that log under the tag Softphone, return the application id from Settings, and
 * give fixed ids for the G729 and ZRTP addons.
 */
package cz.dorvezo.jni;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.settings.Settings;

/**
 * Logging and the ids that addon names are made of.
 */
public class JNI {
	private static final String TAG = "Softphone";

	public static void log2(String msg) {
		AndroidUtil.log(TAG, msg);
	}

	public static void log3(String msg) {
		AndroidUtil.log(TAG, msg);
	}

	public static String getApplicationId() {
		return Settings.applicationId;
	}

	public static String getG729AddonId() {
		return "g729";
	}

	public static String getZrtpAddonId() {
		return "zrtp";
	}
}
