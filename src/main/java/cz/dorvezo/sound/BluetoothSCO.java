/*
 * Registers a receiver for Bluetooth SCO audio state changes that only logs each new state.
 */
package cz.dorvezo.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import cz.dorvezo.ali.AndroidUtil;

public class BluetoothSCO {
	/** Follows the Bluetooth SCO audio connection. */
	public static class Receiver extends BroadcastReceiver {
		public static void init(Context context) {
			// Each call registers another receiver, so calling init twice logs every change twice.
			context.registerReceiver(new Receiver(), new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is logged when the intent lacks the state extra.
			AndroidUtil.log("BluetoothSCO", "SCO audio state " + intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1));
		}
	}
}
