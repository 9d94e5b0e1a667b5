package cz.dorvezo.util;

import android.widget.CheckBox;
import android.widget.EditText;

/**
 * A settings screen that saves its values when it is left with the back key.
 */
public abstract class SaveOnBackKeyActivity extends SoftphoneActivity {
	protected abstract void save();

	@Override
	public void onBackPressed() {
		save();
		super.onBackPressed();
	}

	protected boolean getCheckBoxBoolean(int id) {
		return ((CheckBox) findViewById(id)).isChecked();
	}

	protected void setCheckBox(int id, boolean checked) {
		((CheckBox) findViewById(id)).setChecked(checked);
	}

	protected String getEditTextString(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}
}
