/*
 * Checks what application start leaves behind, then walks from the launcher to preferences, sound
 * settings and about. The Robolectric application must be the app's own singleton, whitelabel
 * settings with addon code "pl" must be loaded, 15 ringtones must exist with jz1 as the default,
 * and the softphone service must have been started. Navigation is checked by clicking buttons and
 * reading the class name of each started intent.
 */
package cz.dorvezo.softphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.service.SoftphoneApplication;
import cz.dorvezo.service.SoftphoneService;
import cz.dorvezo.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Clicks the view and returns the next intent the activity started, or null if it started
	 * none. Reading the intent removes it from the queue, so each click reports only its own
	 * start.
	 */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startOpensLauncherThenPreferencesSoundAndAbout() {
		SoftphoneApplication app = SoftphoneApplication.sInstance;
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertTrue(Settings.whitelabel);
		assertEquals("pl", Settings.addonCode);
		List<String> handles = new ArrayList<String>();
		Instance.Ringtones.getRingtoneHandles(handles);
		assertEquals(15, handles.size());
		assertEquals(app.getString(R.string.ringtone_jz1), Instance.Ringtones.getRingtoneTitle(Instance.Ringtones.getDefaultHandle()));
		assertEquals(SoftphoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertSame(main, MainTabActivity.instance);
		Intent preferences = click(main, R.id.settings_preferences);
		assertEquals(PreferencesActivity.class.getName(), preferences.getComponent().getClassName());
		// The preferences screen is built from the intent the launcher actually started, so it
		// receives the same extras.
		PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class, preferences).setup().get();
		assertEquals(SoundSettingsActivity.class.getName(), click(activity, R.id.preferences_sound).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(activity, R.id.settings_about).getComponent().getClassName());
	}
}
