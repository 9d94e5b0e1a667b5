package cz.dorvezo.libsoftphone2;

import java.util.List;

/**
 * Further entry points into the native library: persistent data and ringtones.
 */
public class Instance2 {
	public static class System {
		public native static void savePersistentData();
		public native static String getCpuVersion();
	}

	public static class Ringtones {
		public native static void registerGeneratedRingtone(int resId, String extension, String title, int param1, int param2);
		/** "default" until a default is set. */
		public native static String getDefaultHandle();
		public native static void setDefaultHandle(String handle);
		/** Sets the ringtone registered for this raw resource as the default. */
		public native static void setDefaultHandle(int resId);
		public native static void save();
		public native static void getRingtoneHandles(List<String> handles);
		public native static String getRingtoneTitle(String handle);
		public native static void playRingtonePreview(String handle);
		public native static void stopRingtonePreview();
	}
}
