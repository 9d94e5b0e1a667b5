package cz.dorvezo.provider;

import android.app.Activity;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.util.Util;

public class Contact {
	/** Places the call through the engine when Util.canCall allows it. */
	public static void call(Activity activity, String number, int callType) {
		if (Util.canCall(false, activity))
			Instance.Calls.call(number);
	}
}
