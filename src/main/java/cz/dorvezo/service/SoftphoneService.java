package cz.dorvezo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the application running while the softphone is on; Util.exitNow() stops it.
 */
public class SoftphoneService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
