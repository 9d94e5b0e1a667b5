/*
 * Shows the preferences menu: two fixed buttons open the sound settings and the about screen, the
 * account hooks add any further buttons, and the back-to-call view is set up.
 */
package cz.dorvezo.softphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.dorvezo.settings.Settings;
import cz.dorvezo.util.SoftphoneActivity;
import cz.dorvezo.util.Util;

public class PreferencesActivity extends SoftphoneActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences);
		open(R.id.preferences_sound, SoundSettingsActivity.class);
		open(R.id.settings_about, AboutActivity.class);
		Settings.accountManagement.addPreferencesButtons(this);
		Util.setBackToCallView(this);
	}

	/**
	 * The class parameter is final so each click listener can capture it and start the activity it
	 * was made with.
	 */
	private void open(int buttonId, final Class<?> activity) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PreferencesActivity.this, activity));
			}
		});
	}
}
