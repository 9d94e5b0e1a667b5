/*
 * Keeps one application Context in a static field and writes debug messages through Log.d.
 */
package cz.dorvezo.ali;

import android.content.Context;
import android.util.Log;

public class AndroidUtil {
	public static Context context;

	public static void init(Context ctxt) {
		context = ctxt;
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
