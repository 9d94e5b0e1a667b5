package cz.dorvezo.softphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.dorvezo.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen.
 */
public class MainTabActivity extends Activity {
	public static MainTabActivity instance;

	/** The back-to-call views of the open screens; a tap goes back to the call screen. */
	List<View> mBackToCallViews = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main_tab);
		findViewById(R.id.settings_preferences).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainTabActivity.this, PreferencesActivity.class));
			}
		});
	}

	/** The call error dialogs of Util.canCall, which tabs show on this activity. */
	@Override
	protected Dialog onCreateDialog(int id) {
		return Util.createCallErrorDialog(id, this);
	}

	public void addBackToCallView(View view) {
		mBackToCallViews.add(view);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainTabActivity.this, CallActivity.class));
			}
		});
	}
}
