/*
 * Wraps the AudioManager for the voice-call stream's volume and chooses the engine's audio
 * implementation from the API level.
 */
package cz.dorvezo.sound;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * The voice-call audio stream and the audio implementation that the engine uses.
 */
public class VoiceUnit {
	public enum Implementation {
		OpenSL, AudioTrack
	}

	/** OpenSL ES from Gingerbread on, AudioTrack before. */
	public static Implementation implementation = Implementation.AudioTrack;

	private static AudioManager sAudioManager;

	/**
	 * Must run before the volume methods, which use sAudioManager; until it runs, implementation
	 * stays AudioTrack.
	 */
	public static void init(Context context) {
		sAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// For example, API 9 or higher gives OpenSL and API 8 gives AudioTrack.
		implementation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Implementation.OpenSL : Implementation.AudioTrack;
	}

	public static int getMaxVolume() {
		return sAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
	}

	public static int getVolume() {
		return sAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}

	public static void setVolume(int volume) {
		// Flags of 0 change the volume without showing the system volume panel or playing a sound.
		sAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
	}
}
