package cz.dorvezo.settings;

import cz.dorvezo.forms.data.AccountManagement;
import cz.dorvezo.forms.gui.FormActivityBase;

/**
 * Application-wide settings. WhitelableSpecificSettings.initSettings() sets the whitelabel's values
 * at start.
 */
public class Settings {
	/** Native library name, read by reflection in Instance's static block. */
	public static String library = "softphone";

	public static boolean whitelabel = false;
	public static String applicationId = "android.softphone";
	public static String addonCode = null;
	public static String registrationUrl = "https://localhost/register";
	/** Key of the account value that marks the second account; null when the build has none. */
	public static String secondAccountPrefix = null;
	/** The account form opened by Util.startWhitelableAccountDialog. */
	public static Class<?> formActivity = FormActivityBase.class;

	public static int[] extraStringKeys = {};
	public static int[] extraStrings = {};

	/** The app's account hooks; a whitelabel puts its own subclass here. */
	public static AccountManagement accountManagement = new AccountManagement();

	public static class Addons {
		public static class Zrtp {
			public static boolean addon = true;
		}
		public static class G729 {
			public static boolean addon = true;
		}
	}
}
