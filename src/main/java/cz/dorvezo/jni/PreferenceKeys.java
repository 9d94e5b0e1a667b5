/*
 * Reads and writes the microphone and playback boost levels as engine options, each stored as its
 * decimal text.
 */
package cz.dorvezo.jni;

import cz.dorvezo.libsoftphone.Instance;

/**
 * Boost levels -7..8 of the microphone and of the playback, kept as engine options; 0 when unset.
 */
public class PreferenceKeys {
	public static final String VOLUME_BOOST_MICROPHONE = "volumeBoostMicrophone";
	public static final String VOLUME_BOOST_PLAYBACK = "volumeBoostPlayback";

	private static int getLevel(String key) {
		// Integer.parseInt throws NumberFormatException for null as well as for text such as
		// "loud", so both give 0, while a stored "-3" gives -3.
		try {
			return Integer.parseInt(Instance.Settings.getOptionValue(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getVolumeBoostMicrophone() {
		return getLevel(VOLUME_BOOST_MICROPHONE);
	}

	/**
	 * The level is stored exactly as given, through Integer.toString.
	 */
	public static void setVolumeBoostMicrophone(int level) {
		Instance.Settings.setOptionValue(VOLUME_BOOST_MICROPHONE, Integer.toString(level));
	}

	public static int getVolumeBoostPlayback() {
		return getLevel(VOLUME_BOOST_PLAYBACK);
	}

	public static void setVolumeBoostPlayback(int level) {
		Instance.Settings.setOptionValue(VOLUME_BOOST_PLAYBACK, Integer.toString(level));
	}
}
