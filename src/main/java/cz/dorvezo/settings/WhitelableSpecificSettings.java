/*
 * Applies this whitelabel build's configuration by writing fixed values into static Settings
 * fields. It marks the build as whitelabel, sets its application id and addon code, and turns off
 * the Zrtp and G729 addons. It then hands over two arrays of string resource ids before calling
 * Translator.putExtras.
 */
package cz.dorvezo.settings;

import cz.dorvezo.softphone.R;
import cz.dorvezo.util.Translator;

public class WhitelableSpecificSettings {
	private static int[] extraStringKeys = {
		R.string.src_only_three_steps,
		R.string.src_user_name,
		R.string.src_secret
	};

	private static int[] extraStrings = {
		R.string.only_three_steps,
		R.string.user_name, 
		R.string.secret
	};
	
	public static void initSettings()
	{
		Settings.whitelabel = true;
		Settings.applicationId = "android.softphone.plfon";
		Settings.addonCode = "pl";
		
		
		/*disabling specific features for this version*/
		Settings.Addons.Zrtp.addon = false;
		Settings.Addons.G729.addon = false;
		
		// Both arrays list their three resource ids in the same order.
		Settings.extraStringKeys = extraStringKeys;
		Settings.extraStrings = extraStrings;
		
		// Called last so the arrays assigned just above are already in Settings when it runs.
		Translator.putExtras();
	}
}
