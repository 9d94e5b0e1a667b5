package cz.dorvezo.util;

import android.content.res.Resources;

import cz.dorvezo.service.SoftphoneApplication;
import cz.dorvezo.settings.Settings;

import java.util.HashMap;

/**
 * Replaces texts of the account forms with the whitelabel's own.
 */
public class Translator {
	static HashMap<String, String> sTable = new HashMap<String, String>();

	/** Takes the Settings.extraStringKeys/extraStrings pairs into the table. */
	public static void putExtras() {
		Resources res = SoftphoneApplication.sInstance.getResources();
		for (int i = 0; i < Settings.extraStringKeys.length; i++)
			sTable.put(res.getString(Settings.extraStringKeys[i]), res.getString(Settings.extraStrings[i]));
	}
}
