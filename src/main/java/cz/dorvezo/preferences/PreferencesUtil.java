package cz.dorvezo.preferences;

/**
 * Boolean engine options are stored as "1" and "0".
 */
public class PreferencesUtil {
	public static boolean string2Boolean(String value) {
		return "1".equals(value);
	}

	public static String boolean2String(boolean value) {
		return value ? "1" : "0";
	}
}
