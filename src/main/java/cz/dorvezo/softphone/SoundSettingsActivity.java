/*
 * Activity that shows and edits sound options: ringtone, remembered audio route, key tones, bns,
 * echo suppression, agc, aec delay, output volume and microphone and playback boost. onCreate
 * reads current values from Instance.Settings, Instance.Ringtones, VoiceUnit and PreferenceKeys
 * into the views. The three seek bars write their values as soon as they move. Checkboxes, the
 * latency field and the ringtone are written back only in save(), which then fires a
 * settings-changed notification and persists. The ringtone is picked through a dialog built by
 * getDialog, which previews each tapped ringtone and stops the preview when it closes.
 */
package cz.dorvezo.softphone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import cz.dorvezo.components.DialogSpinner;
import cz.dorvezo.jni.PreferenceKeys;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.preferences.PreferencesUtil;
import cz.dorvezo.sound.VoiceUnit;
import cz.dorvezo.util.SaveOnBackKeyActivity;

import java.util.ArrayList;
import java.util.List;

public class SoundSettingsActivity extends SaveOnBackKeyActivity implements
		DialogSpinner.DialogProvider, DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {

	public static final String PREFERENCES = "Sound";

	/**
	 * Spinner positions index both mRawResIDs and mTitles, which are filled in the same order.
	 */
	private DialogSpinner mRingtone;
	/**
	 * Choice inside the open ringtone dialog; it changes on every tap but reaches the spinner only
	 * when OK is pressed.
	 */
	private int mPosition;
	ArrayAdapter<String> mAdapter;
	List<String> mRawResIDs;
	List<String> mTitles;

	

	/**
	 * Writes the ringtone handle at the spinner's position, then each checkbox as a string from
	 * PreferencesUtil.boolean2String. Volume and boost are not written here because the seek bar
	 * listeners already applied them.
	 */
	protected void save() {
		
		 // Ringtones
		Instance.Ringtones.setDefaultHandle(mRawResIDs.get(mRingtone.getSelectedItemPosition()));
		Instance.Ringtones.save();
		
		String rem = PreferencesUtil.boolean2String(getCheckBoxBoolean(R.id.sound_settings_remember_audio));
    	Instance.Settings.setOptionValue("rememberLastCallAudioRoute", rem);
		String keyTones = PreferencesUtil.boolean2String(getCheckBoxBoolean(R.id.sound_settings_key_beep));
		Instance.Settings.setOptionValue("keyTones", keyTones);
		String bns = PreferencesUtil.boolean2String(getCheckBoxBoolean(R.id.sound_settings_bns));
		Instance.Settings.setOptionValue("bns", bns);
		String aec = PreferencesUtil.boolean2String(getCheckBoxBoolean(R.id.sound_settings_aec));
		Instance.Settings.setOptionValue("echoSuppressionEnabled", aec);
		String agc = PreferencesUtil.boolean2String(getCheckBoxBoolean(R.id.sound_settings_agc));
		Instance.Settings.setOptionValue("agc", agc);
		// The latency is stored as the raw text of the field, with no number check.
		Instance.Settings.setOptionValue("aecDelay", getEditTextString(R.id.sound_settings_latency));
    	// Listeners are notified only after every option is set, and persisting comes last so it
    	// captures all of them.
    	Instance.Settings.triggerSettingsChanged();
    	Instance.System.savePersistentData();
    	
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sound_settings);

		// Ringtones
		mRingtone = (DialogSpinner) findViewById(R.id.ringtone);
		String current = null;
		mRawResIDs = new ArrayList<String>();
		mTitles = new ArrayList<String>();
		Instance.Ringtones.getRingtoneHandles(mRawResIDs);
		// If the stored default handle is not in the list, position stays 0 and the first ringtone
		// is shown.
		current = Instance.Ringtones.getDefaultHandle();
		int position = 0;
		int index = 0;
		// Finds the index of the current handle while building titles in handle order. For handles
		// [a, b, c] with current b, position becomes 1. With duplicate handles, the last match
		// wins.
		for(String id : mRawResIDs)
		{
			if(id.equals(current))
				position = index;
			
			String title =  Instance.Ringtones.getRingtoneTitle(id);
			mTitles.add(title);
			index++;
		}
		
		// Makes the spinner open the dialog from getDialog instead of its own list.
		mRingtone.setDialogProvider(this);
		mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mTitles);
		mAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mRingtone.setAdapter(mAdapter);

		mRingtone.setSelection(position);

		String rem = Instance.Settings
				.getOptionValue("rememberLastCallAudioRoute");
		setCheckBox(R.id.sound_settings_remember_audio, PreferencesUtil.string2Boolean(rem));

		SeekBar outputVolumeSeekBar = (SeekBar) findViewById(R.id.sound_settings_output_volume_seek_bar);
		SeekBar inputBoostSeekBar = (SeekBar) findViewById(R.id.sound_settings_input_boost_seek_bar);
		SeekBar outputBoostSeekBar = (SeekBar) findViewById(R.id.sound_settings_output_boost_seek_bar);
		
		int maxVolume = VoiceUnit.getMaxVolume();
		int volume = VoiceUnit.getVolume();
		
		outputVolumeSeekBar.setMax(maxVolume);
		outputVolumeSeekBar.setProgress(volume);
		
		
		// Boost bars run 0..15 and store progress minus 7, so stored boosts span -7..8. A stored
		// boost of 0 shows as progress 7, and progress 15 stores 8.
		inputBoostSeekBar.setMax(15);
		int boostLevel = PreferenceKeys.getVolumeBoostMicrophone();
		inputBoostSeekBar.setProgress(boostLevel+7);


		outputBoostSeekBar.setMax(15);
		boostLevel = PreferenceKeys.getVolumeBoostPlayback();
		outputBoostSeekBar.setProgress(boostLevel+7);
		
	
				
		// Registered after setProgress, so the initial positions do not trigger a write back.
		inputBoostSeekBar.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Applied immediately on every change, not deferred to save().
				PreferenceKeys.setVolumeBoostMicrophone(progress - 7);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {	}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	}
		});
		
		outputBoostSeekBar.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PreferenceKeys.setVolumeBoostPlayback(progress - 7);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {	}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	}
		});
		
		outputVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Sets the volume live on each change, whether it comes from the user or from
				// code.
				VoiceUnit.setVolume(seekBar.getProgress());
				
			}
		});
		
		String beep = Instance.Settings.getOptionValue("keyTones");
		setCheckBox(R.id.sound_settings_key_beep, PreferencesUtil.string2Boolean(beep));

		String bns = Instance.Settings.getOptionValue("bns");
		setCheckBox(R.id.sound_settings_bns, PreferencesUtil.string2Boolean(bns));

		String echoSuppressionEnabled = Instance.Settings
				.getOptionValue("echoSuppressionEnabled");
		setCheckBox(R.id.sound_settings_aec, PreferencesUtil.string2Boolean(echoSuppressionEnabled));
		
		String agc = Instance.Settings
				.getOptionValue("agc");
		setCheckBox(R.id.sound_settings_agc, PreferencesUtil.string2Boolean(agc));
		
		String aecDelay = Instance.Settings
				.getOptionValue("aecDelay");
		setTextViewString(R.id.sound_settings_latency, aecDelay);
		
		// The echo suppression row is shown only with the OpenSL implementation. The null check
		// allows layouts without that row.
		if (VoiceUnit.implementation != VoiceUnit.Implementation.OpenSL) {
			View aec = findViewById(R.id.sound_settings_aec_layout);
			if (aec != null)
				aec.setVisibility(View.GONE);
		}

		
		
		
		// Added after the checkbox state is restored, so loading a checked value shows no warning.
		CheckBox bnsCheck = (CheckBox) findViewById(R.id.sound_settings_bns);
		bnsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	// Unchecking never warns.
		    	if (!isChecked) {
		    		return;
		    	}
		    			    	
		    	String cpuVersion = Instance.System.getCpuVersion();
		    	// Matches "armeabi-v7a-neon" exactly, but any CPU string containing "armeabi-v8"
		    	// or "armeabi-v9". A plain "armeabi-v7a" falls through to the warning.
		    	if(cpuVersion.equals("armeabi-v7a-neon") || 
		    			cpuVersion.contains("armeabi-v8") || cpuVersion.contains("armeabi-v9")) {
		    		return;
		    	}
		    	showDialog(SLOW_PROCESSOR_WARNING_DIALOG);
			}
		});
		
		
	}

	
	 /**
	  * Id passed to showDialog and matched in onCreateDialog.
	  */
	 private static final int SLOW_PROCESSOR_WARNING_DIALOG = 1001;

	/**
	 * Lists the adapter's titles with the spinner's current choice checked. Taps only update
	 * mPosition through onClick, so Cancel leaves the spinner as it was and OK copies mPosition to
	 * it. The dismiss listener stops any preview however the dialog closes.
	 */
	public Dialog getDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		CharSequence prompt = mRingtone.getPrompt();
		if (prompt != null) {
			builder.setTitle(prompt);
		}
		mPosition = mRingtone.getSelectedItemPosition();
		int cnt = mAdapter.getCount();
		String[] items = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			items[i] = mAdapter.getItem(i);
		}
		builder.setSingleChoiceItems(items, mPosition, this);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mRingtone.setSelection(mPosition);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(this);
		return dialog;
	}

	/**
	 * Handles a tap in the ringtone list: it records the index and plays that ringtone's preview.
	 * An index outside mRawResIDs skips the preview, but mPosition is still updated.
	 */
	public void onClick(DialogInterface dialog, int which) {
		mPosition = which;
		try {
			Instance.Ringtones.playRingtonePreview(mRawResIDs.get(which));
		} catch (IndexOutOfBoundsException e) {
		}
	}

	public void onDismiss(DialogInterface dialog) {
		Instance.Ringtones.stopRingtonePreview();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Also stops the preview when the activity saves its state, such as on leaving the screen.
		Instance.Ringtones.stopRingtonePreview();
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SLOW_PROCESSOR_WARNING_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.noise_warning).setTitle(
							R.string.warning).setPositiveButton(R.string.ok,
							null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
	
	
}
