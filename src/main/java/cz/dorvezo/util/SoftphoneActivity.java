/*
 * Base activity with a helper that sets a TextView's text by view id.
 */
package cz.dorvezo.util;

import android.app.Activity;
import android.widget.TextView;

public class SoftphoneActivity extends Activity {
	public void setTextViewString(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
