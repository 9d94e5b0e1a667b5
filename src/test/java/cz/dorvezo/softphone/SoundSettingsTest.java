/*
 * Drives the sound settings screen through Robolectric and checks each control against the
 * engine's settings and ringtone store. Small helpers open a fresh screen, open the ringtone
 * picker dialog from the ringtone control, tap one of its rows, and read the engine's ringtone
 * handle list, whose order the picker positions are compared against. Ringtone, key beep and
 * latency are shown to be saved only when back is pressed. The volume sliders, boost sliders and
 * the noise-suppression box act as soon as they change. After a dialog button is clicked, the main
 * looper is idled so that work queued by the button runs before the assertions.
 */
package cz.dorvezo.softphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import cz.dorvezo.components.DialogSpinner;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.service.SoftphoneApplication;
import cz.dorvezo.sound.VoiceUnit;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class SoundSettingsTest {
	/**
	 * setup() takes the activity through create, start and resume, so its views are filled from
	 * the current settings. Each call gives a new instance, which is how the tests see what an
	 * earlier instance saved.
	 */
	private static SoundSettingsActivity open() {
		return Robolectric.buildActivity(SoundSettingsActivity.class).setup().get();
	}

	private static AlertDialog openPicker(SoundSettingsActivity activity) {
		// The click on the ringtone control must show an AlertDialog. getLatestDialog returns the
		// most recently shown dialog, so the cast fails if the control shows anything else.
		activity.findViewById(R.id.ringtone).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void tapItem(AlertDialog picker, int position) {
		ListView list = picker.getListView();
		// The row view, its position and an id equal to the position are passed, the same
		// arguments a real tap on that row would deliver.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/**
	 * The list's order is taken to match the picker's rows, so picker position 2 corresponds to
	 * handles().get(2).
	 */
	private static List<String> handles() {
		List<String> handles = new ArrayList<String>();
		Instance.Ringtones.getRingtoneHandles(handles);
		return handles;
	}

	@Test
	public void changesAreSavedOnBackAndShownAgain() {
		SoundSettingsActivity activity = open();
		DialogSpinner ringtone = (DialogSpinner) activity.findViewById(R.id.ringtone);
		assertEquals(15, ringtone.getCount());
		assertEquals(activity.getString(R.string.ringtone_jz1), ringtone.getSelectedItem());
		assertFalse(((CheckBox) activity.findViewById(R.id.sound_settings_key_beep)).isChecked());

		AlertDialog picker = openPicker(activity);
		// Tapping row 2 only marks it. OK confirms the choice, and idling the looper lets the
		// selection reach the ringtone control before back is pressed.
		tapItem(picker, 2);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) activity.findViewById(R.id.sound_settings_key_beep)).setChecked(true);
		((EditText) activity.findViewById(R.id.sound_settings_latency)).setText("120");
		// Read just before back, so the check below proves that leaving the screen raises exactly
		// one settings-changed notification (count goes from n to n + 1).
		int changes = Engine.getSettingsChangedCount();
		activity.onBackPressed();

		assertTrue(activity.isFinishing());
		assertEquals("1", Instance.Settings.getOptionValue("keyTones"));
		// "agc" is never touched here, so it must still read "0" after the save.
		assertEquals("0", Instance.Settings.getOptionValue("agc"));
		assertEquals(handles().get(2), Instance.Ringtones.getDefaultHandle());
		assertEquals(changes + 1, Engine.getSettingsChangedCount());

		SoundSettingsActivity again = open();
		assertEquals(2, ((DialogSpinner) again.findViewById(R.id.ringtone)).getSelectedItemPosition());
		assertTrue(((CheckBox) again.findViewById(R.id.sound_settings_key_beep)).isChecked());
		assertEquals("120", ((EditText) again.findViewById(R.id.sound_settings_latency)).getText().toString());

		// the engine's next start reads back what was saved
		List<String> handles = handles();
		// The handles are read before init, so index 2 still refers to the list the picker used
		// before the engine restarts.
		Instance.init(SoftphoneApplication.sInstance);
		assertEquals("1", Instance.Settings.getOptionValue("keyTones"));
		assertEquals(handles.get(2), Instance.Ringtones.getDefaultHandle());
	}

	@Test
	public void pickerPreviewsAndOkSelectsCancelKeeps() {
		SoundSettingsActivity activity = open();
		DialogSpinner ringtone = (DialogSpinner) activity.findViewById(R.id.ringtone);
		int selected = ringtone.getSelectedItemPosition();

		AlertDialog picker = openPicker(activity);
		tapItem(picker, 4);
		// The previewed handle is the engine handle at the tapped position, here handles().get(4).
		assertEquals(handles().get(4), Engine.getPreviewHandle());
		picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(selected, ringtone.getSelectedItemPosition());
		assertNull(Engine.getPreviewHandle());

		picker = openPicker(activity);
		tapItem(picker, 4);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, ringtone.getSelectedItemPosition());
		assertNull(Engine.getPreviewHandle());
	}

	@Test
	public void slidersApplyAtOnce() {
		Instance.Settings.setOptionValue("volumeBoostMicrophone", "2");
		SoundSettingsActivity activity = open();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = (SeekBar) activity.findViewById(R.id.sound_settings_output_volume_seek_bar);
		// The output slider's range is the voice-call stream's maximum, and progress 3 sets that
		// stream to 3 straight away.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), volume.getMax());
		volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

		SeekBar microphone = (SeekBar) activity.findViewById(R.id.sound_settings_input_boost_seek_bar);
		SeekBar playback = (SeekBar) activity.findViewById(R.id.sound_settings_output_boost_seek_bar);
		assertEquals(9, microphone.getProgress());
		assertEquals(7, playback.getProgress());
		microphone.setProgress(15);
		playback.setProgress(0);
		assertEquals("8", Instance.Settings.getOptionValue("volumeBoostMicrophone"));
		assertEquals("-7", Instance.Settings.getOptionValue("volumeBoostPlayback"));
	}

	@Test
	public void noiseSuppressionWarnsOnlyWhenEnabledOnASlowCpu() {
		Engine.setCpuVersion("armeabi-v7a-neon");
		SoundSettingsActivity activity = open();
		CheckBox bns = (CheckBox) activity.findViewById(R.id.sound_settings_bns);
		bns.setChecked(true);
		assertNull(ShadowDialog.getLatestDialog());

		bns.setChecked(false);
		Engine.setCpuVersion("armeabi-v7a");
		bns.setChecked(true);
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.noise_warning), shadowOf(warning).getMessage().toString());
		warning.dismiss();

		// Clearing the recorded dialog means the null check after unchecking proves that no new
		// dialog appeared.
		ShadowDialog.reset();
		bns.setChecked(false);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void echoRowShowsOnlyWithOpenSL() {
		assertEquals(View.VISIBLE, open().findViewById(R.id.sound_settings_aec_layout).getVisibility());
		VoiceUnit.implementation = VoiceUnit.Implementation.AudioTrack;
		assertEquals(View.GONE, open().findViewById(R.id.sound_settings_aec_layout).getVisibility());
	}
}
