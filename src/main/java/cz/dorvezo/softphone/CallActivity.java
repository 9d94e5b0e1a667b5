package cz.dorvezo.softphone;

import android.os.Bundle;

import cz.dorvezo.settings.Settings;
import cz.dorvezo.util.SoftphoneActivity;

/**
 * The call screen. Its bottom layout takes the height of the actions bar.
 */
public class CallActivity extends SoftphoneActivity {
	/** The smallest height measured for the actions bar; negative until measured. */
	public static int sMinBottomLayoutHeight = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_workspace);
		Settings.accountManagement.fixBusinessLayout(this);
	}
}
