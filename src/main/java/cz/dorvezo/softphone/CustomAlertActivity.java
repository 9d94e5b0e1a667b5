/*
 * Parses the alert XML in onCreate, shows an AlertDialog with its title and message, and finishes
 * once the dialog is dismissed; a static reference records whether such a screen exists.
 */
package cz.dorvezo.softphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cz.dorvezo.ali.XMLTree;

/**
 * Shows the alert of extra EXTRA_XML, e.g. &lt;alert&gt;&lt;title&gt;T&lt;/title&gt;&lt;message&gt;M&lt;/message&gt;&lt;/alert&gt;,
 * and closes with it.
 */
public class CustomAlertActivity extends Activity implements DialogInterface.OnDismissListener {
	private static CustomAlertActivity sInstance;

	public static boolean instanceExists() {
		return sInstance != null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		XMLTree alert;
		try {
			alert = new XMLTree(getIntent().getStringExtra("EXTRA_XML"));
		} catch (Exception e) {
			finish();
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(alert.getChild("title").getValue())
				.setMessage(alert.getChild("message").getValue())
				.setPositiveButton(R.string.ok, null).create();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/**
	 * OK, back and an outside tap all end in a dismiss, so each of them ends the activity.
	 */
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared here, so instanceExists() returns false once the screen is gone.
		sInstance = null;
	}
}
