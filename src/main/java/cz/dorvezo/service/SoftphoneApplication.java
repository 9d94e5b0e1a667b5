/*
 * Runs once at process start: it stores itself for static access, keeps the ConnectivityManager,
 * sets up the engine, then the whitelabel settings and ringtones, and starts SoftphoneService
 * last.
 */
package cz.dorvezo.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.settings.Settings;
import cz.dorvezo.settings.WhitelableSpecificSettings;

/**
 * Starts the engine, applies the whitelabel settings, registers the ringtones and starts the service.
 */
public class SoftphoneApplication extends Application {
	public static SoftphoneApplication sInstance;
	public ConnectivityManager mConnectivityManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because code such as Translator.putExtras gets its resources through
		// sInstance.
		sInstance = this;
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		Instance.init(this);
		WhitelableSpecificSettings.initSettings();
		// Runs after initSettings, which may install a whitelabel's own hooks in Settings, so the
		// ringtones come from those hooks.
		Settings.accountManagement.initRingtones();
		startService(new Intent(this, SoftphoneService.class));
	}
}
