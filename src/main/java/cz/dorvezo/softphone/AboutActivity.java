/*
 * Shows the about screen, which the account hooks in Settings.accountManagement build on this
 * activity.
 */
package cz.dorvezo.softphone;

import android.os.Bundle;

import cz.dorvezo.settings.Settings;
import cz.dorvezo.util.SoftphoneActivity;

public class AboutActivity extends SoftphoneActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Settings.accountManagement.createAboutScreen(this);
	}
}
