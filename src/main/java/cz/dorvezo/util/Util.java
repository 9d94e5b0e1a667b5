/*
 * Collects static helpers that the app's screens and service share: file, resource and stream
 * reading, bitmap scaling, account and registration queries, walks over the softphone library's
 * call groups, exit handling, and fitting text to a view. The methods are independent of each
 * other. The call helpers all follow the same walk: groups by index, then the calls inside each
 * group by index, asking the library for ids and state at each step. The only shared mutable state
 * is the tick counter used by exitWithUnregisterAll, plus the public ACTION_ON_TAP and
 * ACTION_ON_LONG_PRESS fields, which any caller can reassign.
 */
package cz.dorvezo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.dorvezo.ali.XMLTree;
import cz.dorvezo.ali.xml.Node;
import cz.dorvezo.ali.xml.Tree;
import cz.dorvezo.forms.data.Account;
import cz.dorvezo.forms.gui.FormActivityBase;
import cz.dorvezo.jni.JNI;
import cz.dorvezo.libsoftphone.AudioRoute;
import cz.dorvezo.libsoftphone.CallState;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Network;
import cz.dorvezo.libsoftphone.RegistrationState;
import cz.dorvezo.libsoftphone.Softphone;
import cz.dorvezo.preferences.PreferencesUtil;
import cz.dorvezo.service.SoftphoneApplication;
import cz.dorvezo.service.SoftphoneService;
import cz.dorvezo.settings.Settings;
import cz.dorvezo.softphone.CustomAlertActivity;
import cz.dorvezo.softphone.MainTabActivity;
import cz.dorvezo.softphone.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

public class Util {

	/** Extra value for intents */
	public final static String CALL_PREFERENCES = "CALL_PREFERENCES";
	/**
	 * Extra value to re-insert the current number in the dial pad in case
	 * the user navigates out and then returns.
	 */
	public final static String DIALER_CURRENT_NUMBER = "DIALER_CURRENT_NUMBER";
	/** Menu item id*/
	public static final int MENU_ITEM_SIP_CALL = 2000;
	/** Menu item id*/
	public static final int MENU_ITEM_SEND_MESSAGE = 2001;
	
	/** Request code for form editor activity */ 
	public static final int REQUEST_CODE_FORM = 158;
	
	/** Value for settings action */
	public static final String SETTINGS_ACTION_CALL = "call";
	/** Value for settings action */
	public static final String SETTINGS_ACTION_CHOICES = "choices";
	/** Value for settings action */
	public static final String SETTINGS_ACTION_TEXT = "text";

	/** Setings action to perform on tap */ 
	public static String ACTION_ON_TAP = SETTINGS_ACTION_CALL;
	/** Setings action to perform on long press */ 
	public static String ACTION_ON_LONG_PRESS = SETTINGS_ACTION_CHOICES;

	/** Returns index if value found in the list. -1 if not found */
	public static int getIndex(String value, List<String> list) {
		// Linear scan using value.equals, so value must not be null, while null entries in the
		// list are tolerated; with duplicates the lowest index wins.
		for (int i = 0; i < list.size(); i++)
			if (value.equals(list.get(i)))
				return i;
		return -1;
	}
	
	/** Sets this view an all subviews to listen to key events   */
	public static void setOnKeyListenerToAll(View view, View.OnKeyListener listener, Object except) {
		// Compares with equals on the view itself, so a matched view is skipped together with its
		// whole subtree, not just that one view.
		if (view.equals(except))
			return;
		view.setOnKeyListener(listener);
		// Recursion descends into every child, and a view that is not a group ends that branch.
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++)
				setOnKeyListenerToAll(viewGroup.getChildAt(i), listener, except);
		}
	}
	
	/** Returns a formatted time string mm:ss, e.g. 12:43*/
	public static String getHumanReadableTime(long timeMilis) {
		// Integer division drops the millisecond remainder and minutes wrap at 60, so 3,725,000 ms
		// is 62 minutes 5 seconds and is shown as 02:05.
		long nSeconds = timeMilis / 1000;
		int minutes = (int) (nSeconds / 60 % 60);
		int seconds = (int) (nSeconds % 60);
		String sSeconds = Integer.toString(seconds);
		String sMinutes = Integer.toString(minutes);
		// Pads each part to two digits, e.g. 5 becomes 05.
		if (sSeconds.length() < 2) sSeconds = "0" + sSeconds;
		if (sMinutes.length() < 2) sMinutes = "0" + sMinutes;
		return sMinutes + ":" + sSeconds; 
	}

	/** Loads colors states from xml resource id */
	public static ColorStateList loadColorStateList(int res, final Context context) {
		// Parse and read errors are swallowed and the method returns null, so callers must check
		// for null.
		try {
			XmlResourceParser parser = context.getResources().getXml(res);
			ColorStateList colors = ColorStateList.createFromXml(context.getResources(), parser);
			return colors;
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Reads text file
	 * @param path textfile path
	 * @return content of the file, never null
	 */
	public static String readFile(String path) {
		BufferedReader reader = null;
		try {
			StringBuffer fileData = new StringBuffer();
			// Decodes with the platform default charset, and each line gets a trailing newline, so
			// a file not ending in one gains it and CRLF line ends come back as LF.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path))));
			String line;
			while ((line = reader.readLine()) != null) {
				fileData.append(line);
				fileData.append('\n');
			}
			reader.close();
			return fileData.toString();
		} catch (Exception e) {
			// Any failure, including a missing file, is logged and reported as an empty string, so
			// an empty file and an unreadable one look the same to the caller.
			JNI.log2(e.toString());
			if (reader != null)
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			return "";
		}

	}

	/**
	 * Reads line by line like readFile, but from a raw resource of the application instance, which
	 * must already be set; failures also give an empty string.
	 */
	public static String readResource(int resId) {
		StringBuffer buf = new StringBuffer();
		BufferedReader reader = null;
		try {
			InputStream inputStream = SoftphoneApplication.sInstance.getResources().openRawResource(resId);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				buf.append(line);
				buf.append('\n');
			}
			reader.close();
			return buf.toString();
		} catch (Exception e) {
			JNI.log2(e.toString());
			if (reader != null)
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			return "";
		}

	}

	/**
	 * Wraps the bitmap in a Drawable, scaling it down if its width
	 * (or height, if checkWidth is false) is more than maxSize.
	 */
	private static Drawable scaleBitmap(Bitmap bmp, int maxSize, boolean checkWidth) {
		int dimension;
		Drawable firstDrawable;
		int width = bmp.getWidth();
		int height = bmp.getHeight();

		// checkWidth picks which side is compared with maxSize, and the other side is scaled by
		// the same factor, so the aspect ratio is kept.
		if (checkWidth)
			dimension = width;
		else
			dimension = height;

		if (dimension > maxSize) {
			// Example: a 1000x500 bitmap with maxSize 200 and checkWidth true gives scale 0.2 and
			// a 200x100 result; a bitmap whose chosen side is at most maxSize is wrapped unscaled.
			float scale = (float) maxSize / (float) dimension;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// The last argument turns on filtering during scaling, which smooths the downscaled
			// image.
			Bitmap b = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
			firstDrawable = new BitmapDrawable(b);
		} else
			firstDrawable = new BitmapDrawable(bmp);
		return firstDrawable;
	}

	/**
	 * Opens the URL's content as a stream, decodes it into a bitmap, closes the stream and passes
	 * the bitmap to scaleBitmap; URL and read errors propagate to the caller.
	 */
	public static Drawable loadAndScaleImage(String url, int maxSize, boolean checkWidth) throws MalformedURLException, IOException {
		URL imageUrl = new URL(url);

		// getContent is cast to InputStream, so a URL whose handler returns some other content
		// type throws ClassCastException.
		InputStream inputStream = (InputStream) imageUrl.getContent();

		Bitmap bmp = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		return scaleBitmap(bmp, maxSize, checkWidth);
	}

	/**
	 * Decodes a drawable resource through the application instance's resources and scales it the
	 * same way as a downloaded image.
	 */
	public static Drawable loadAndScaleResource(int resId, int maxSize, boolean checkWidth) {
		Bitmap bmp = BitmapFactory.decodeResource(SoftphoneApplication.sInstance.getResources(), resId);
		return scaleBitmap(bmp, maxSize, checkWidth);
	}

	public static String[] getAccounts() {
		// The array is sized from the account count, and each entry is the string form of the
		// account at that index, which startWhitelableAccountDialog parses back through Account's
		// constructor.
		String[] accounts = new String[Instance.Registration.getAccountCount()];
		for (int i = 0; i < accounts.length; i++)
			accounts[i] = Instance.Registration.getAccount(i).toString();
		return accounts;
	}

	/**
	 * Builds the intent for the configured form activity on the account template; with
	 * newAccountOnly false and more than one account, it also passes the ids of up to two existing
	 * accounts for the form.
	 */
	public static void startWhitelableAccountDialog(Activity activity, boolean newAccountOnly) {
		Intent intent = new Intent();
		intent.setClass(activity, Settings.formActivity);
		intent.putExtra("INTENT_EXTRA_PATH", "accounttemplate.plist");
		intent.putExtra("INTENT_EXTRA_PROVIDER_INDEX", 0);
		intent.putExtra("INTENT_EXTRA_PLIST_FILE", false);

		// With zero or one account, or with newAccountOnly true, only the template extras and the
		// new-only flag are sent.
		if (! newAccountOnly && Instance.Registration.getAccountCount() > 1) {
			String account1 = null;
			String account2 = null;
			String[] accounts = getAccounts();

			// Without a second-account prefix, account1 is the first account that is not GSM, and
			// account2 stays null.
			if (Settings.secondAccountPrefix == null)
				for (int i = 0; i < accounts.length; i++) {

					Account account = new Account(accounts[i]);
					if (account.isGsm() ) continue;

					account1 = account.mId;

					break; //we now have our account1
				}
			else
				for (int i = 0; i < accounts.length; i++) {
					// With a prefix, every non-GSM account is classified: one lacking the prefix
					// key becomes account1 and one having it becomes account2, and a later match
					// overwrites an earlier one.
					JNI.log2("--------------- Account " + i + "------------" + accounts[i]);

					Account account = new Account(accounts[i]);
					if (account.isGsm()) continue;

					if (account.mMap.get(Settings.secondAccountPrefix) == null)
						account1 = account.mId;
					else
						account2 = account.mId;
				}

			intent.putExtra("INTENT_EXTRA_EDIT_ONLY", true);
			intent.putExtra("INTENT_EXTRA_ID", account1);
			intent.putExtra("INTENT_EXTRA_ID2", account2);
			intent.putExtra("INTENT_EXTRA_MENU_ENABLED", true);
			FormActivityBase.requestClear();
		}
		intent.putExtra("INTENT_EXTRA_NEW_ONLY", true);
		FormActivityBase.requestClear();

		// The result comes back to the activity's onActivityResult under REQUEST_CODE_FORM.
		activity.startActivityForResult(intent, Util.REQUEST_CODE_FORM);
	}

	/**
	 * Stops the softphone service through the application context; nothing happens if the
	 * application instance is not set.
	 */
	public static void exitNow() {
		JNI.log3("exitNow()");
		Context context = SoftphoneApplication.sInstance;
		if (context != null) {
			Intent svc = new Intent(context, SoftphoneService.class);
			context.stopService(svc);
		}
	}

	/**
	 * Treats NotRegistered, None and Error as unregistered; any other state on any account ends
	 * the loop early with false, and zero accounts give true.
	 */
	public static boolean allUnregistered() {
		int numberOfAccounts = Instance.Registration.getAccountCount();
		for (int i = 0; i < numberOfAccounts; i++) {
			String accountId = Instance.Registration.getAccountId(i);
			RegistrationState registrationState = Softphone.getRegistrationState(accountId);
			switch (registrationState) {
			case NotRegistered:
			case None:
			case Error:
				break;
			default:
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks the library to unregister every account, then polls once a second until all accounts
	 * are unregistered or the tick limit is hit, and then saves persistent data and stops the
	 * service.
	 */
	public static void exitWithUnregisterAll() {
		JNI.log3("exitWithUnregisterAll()");
		Instance.Registration.unregisterAll();
		// Resets the shared tick counter before the timer starts.
		tasks = 0;
		final Timer timer = new Timer();
		// The Handler binds to the calling thread's looper, so this must run on a thread that has
		// one; the check and the exit then run on that thread instead of the timer thread.
		final Handler handler = new Handler();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						tasks++;
						// The first tick runs at once (delay 0), so the seventh tick comes about
						// six seconds later and exits even if some account is still registered.
						if (tasks == 7 || allUnregistered()) {
							// Cancelling first stops the timer from scheduling further ticks.
							timer.cancel();
							Instance.System.savePersistentData();
							Util.exitNow();
						}
					}
				});
			}
		};
		timer.scheduleAtFixedRate(timerTask, 0, 1000);
	}

	public static String generateId() {
		// Uses the current time in milliseconds as decimal text, so two calls within the same
		// millisecond return the same id.
		Calendar calendar = Calendar.getInstance();
		return Long.toString(calendar.getTimeInMillis());
	}

	/**
	 * Reads each child of the account's props element and maps its name to a Node holding its
	 * default attribute. The account must have a props child; props missing either attribute are
	 * skipped, and existing keys in defaults are overwritten.
	 */
	public static void addPropsToDefaultValues(Tree account, HashMap<String, Node> defaults) {
		Tree propsNode = account.getFirstChild("props");
		List<Tree> props = propsNode.getChildren();
		Iterator<Tree> iterator = props.iterator();
		while (iterator.hasNext()) {
			Tree prop = iterator.next();
			Map<String, String> attributes = prop.getAttributes();
			String name = attributes.get("name");
			String value = attributes.get("default");
			if (name != null && value != null) {
				Node node = new Node(name, value);
				defaults.put(name, node);
			}
		}
	}

	/**
	 * Result codes of copy, where 0 means success.
	 */
	public static final int INPUT_FILE_NOT_FOUND = 1;
	public static final int OUTPUT_FILE_NOT_FOUND = 2;
	public static final int INPUT_FILE_IO = 3;
	public static final int OUTPUT_FILE_IO = 4;

	/**
	 * Returns 0 on success or one of the constants above. isGoodInput is false exactly while an
	 * output-side call runs, so a caught exception is attributed to the input file only when the
	 * flag is true, else to the output file.
	 */
	public static int copy(String in, String out) {
		boolean isGoodInput = true;
		FileInputStream fi = null;
		FileOutputStream fo = null;
		try {
			fi = new FileInputStream(in);
			// Cleared before the output file is opened, so a FileNotFoundException there is
			// reported as OUTPUT_FILE_NOT_FOUND.
			isGoodInput = false;
			fo = new FileOutputStream(out);
			byte[] buffer = new byte[1024 * 4];
			isGoodInput = true;
			int nBytes;
			// Reading stops when read returns zero or -1, and each write is bracketed by the flag,
			// so a write error maps to OUTPUT_FILE_IO.
			while ((nBytes = fi.read(buffer)) > 0) {
				isGoodInput = false;
				fo.write(buffer, 0, nBytes);
				isGoodInput = true;
			}
			isGoodInput = true;

			fi.close();
			isGoodInput = false;
			fo.close();
			return 0;
		} catch (FileNotFoundException e) {
			if (isGoodInput)
				return INPUT_FILE_NOT_FOUND;
			return OUTPUT_FILE_NOT_FOUND;
		} catch (IOException e) {
			if (isGoodInput)
				return INPUT_FILE_IO;
		} finally {
			// Closes both streams again on every path, success included; closing a file stream
			// that is already closed has no effect.
			try {
				if (fi != null)
					fi.close();
				if (fo != null)
					fo.close();
			} catch (IOException ignored) {
			}
		}
		// Reached only from an IOException thrown while the flag was false, that is, from the
		// output side.
		return OUTPUT_FILE_IO;
	}

	/**
	 * Writes the throwable's toString followed by one line per frame with method, file name and
	 * line number; causes are not included.
	 */
	public static String getStackTrace(Throwable e) {
		StackTraceElement[] trace = e.getStackTrace();
		StringBuffer buf = new StringBuffer();
		buf.append(e.toString());
		buf.append(" at \n");
		for (int i = 0; i < trace.length; i++) {
			StackTraceElement el = trace[i];
			buf.append(el.getMethodName());
			buf.append(' ');
			buf.append(el.getFileName());
			buf.append(':');
			buf.append(el.getLineNumber());
			buf.append('\n');
		}
		return buf.toString();
	}

	/** Returns license get parameter */
	public static String getLicense() {
		// With no addon code the result is just the unique id; otherwise the code and a hyphen are
		// prefixed, e.g. code AB and id 123 give AB-123.
		return (Settings.addonCode == null ? "" : Settings.addonCode + "-") + Instance.getUniqueId();
	}

	public static boolean isProximitySensor() { 
		// True only when the sensor service reports a default proximity sensor.
		SensorManager sensorManager = (SensorManager) SoftphoneApplication.sInstance.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		return proximitySensor != null;
	}

	/**
	 * Wraps each string value in a Node under the same key, giving the map shape that
	 * addPropsToDefaultValues fills and get reads.
	 */
	public static HashMap<String, Node> convertMap(Map<String, String> m) {
		HashMap<String, Node> map = new HashMap<String, Node>();
		Iterator<String> iterator = m.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String val = m.get(key);
			map.put(key, new Node(key, val));
		}
		return map;
	}

	/**
	 * Returns null both for a missing key and when the node's basic value is null.
	 */
	public static String get(Map<String, Node> map, String key) {
		Node n = map.get(key);
		return n == null ? null : n.getBasicValue();
	}

	/**
	 * Parses the audioMode option; a missing, non-numeric or out-of-range value gives 0, so the
	 * result is always between 0 and 3.
	 */
	public static int getAudioMode() {
		String sAudioMode = Instance.Settings.getOptionValue("audioMode");
		int audioMode = 0;
		try { 
			audioMode = Integer.valueOf(sAudioMode);
			if (audioMode < 0 || audioMode > 3)
				audioMode = 0; 
		} catch (NullPointerException e) { 
			// means that sAudioMode is null
		} catch (NumberFormatException e) {
			// happens, if sAudioMode contains some nonsense
		}
		return audioMode;
	}

	/**
	 * Returns false without starting anything only when an alert activity already exists and the
	 * caller asked to skip that case; otherwise it launches a new alert activity with the XML as
	 * an extra.
	 */
	public static boolean startAlert(String alertXML, boolean startOnlyIfNotRunning) {  
		if (CustomAlertActivity.instanceExists() && startOnlyIfNotRunning) {
			return false;
		} else {
			Intent i = new Intent();
			i.setClass(SoftphoneApplication.sInstance, CustomAlertActivity.class);
			i.putExtra("EXTRA_XML", alertXML);
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
			// application context, not from an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SoftphoneApplication.sInstance.startActivity(i);
			return true;
		}
	}
	
	public static boolean isEmulator(Context context) {
		boolean result = false;
		// Any exception from the telephony lookup, such as a missing permission, leaves the result
		// false.
		try {
			result = "000000000000000".equals(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * True only for an active network that is connected and is not Wi-Fi; no active network gives
	 * false.
	 */
	public static boolean isNonWiFi() {
		ConnectivityManager connectivityMan = (ConnectivityManager) SoftphoneApplication.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityMan.getActiveNetworkInfo();
		return activeInfo != null && activeInfo.getState() == NetworkInfo.State.CONNECTED && activeInfo.getType() != ConnectivityManager.TYPE_WIFI;
	} 

	/**
	 * Route names as they appear in the audio library's comma-separated list; convertAudioRoute
	 * maps them to AudioRoute values.
	 */
	private final static String BLUETOOTH_SCO = "BluetoothSCO";
	private final static String RECEIVER = "Receiver";
	private final static String SPEAKER = "Speaker";
	
	/**
	 * Registers the activity's back-to-call view with the main tab activity, whose instance must
	 * be set, and shows the view while any call is not terminal; this method never hides it.
	 * Activities without that view are left untouched.
	 */
	public static void setBackToCallView(Activity acitivity) {
		View backToCallView = acitivity.findViewById(R.id.back_to_call);
		if (backToCallView != null) {
			MainTabActivity.instance.addBackToCallView(backToCallView);
			if (Softphone.Calls.getNonTerminalCallCount() > 0) {
				backToCallView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Counts groups that hold at least one non-terminal call, and the inner loop stops at the
	 * first such call, so each group adds at most one. Example: groups with states {ended, active}
	 * and {ended} give 1.
	 */
	public static int getGroupsWithNonTerminalCallsCount() {
		int count = 0;
		int nGroup = Softphone.Calls.getGroupCount();
		
		for (int iGroup = 0; iGroup < nGroup ; iGroup++) {
			String groupId = Softphone.Calls.getGroup(iGroup);
			int nCall = Softphone.Calls.getGroupSize(groupId);
				
			for (int iCall = 0; iCall < nCall; iCall++) {
				String callId = Softphone.Calls.getCallFromGroup(groupId, iCall);
				CallState state = Softphone.Calls.getCallState(callId);
				boolean isTerminal = CallState.isTerminal(state);
				
				if (! isTerminal) {
					count++;
					break;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Counts the calls in the group whose state is not terminal.
	 */
	public static int getNonTerminalGroupSize(String groupId) {
		int nCall = Softphone.Calls.getGroupSize(groupId);
		int n = 0;
		for (int iCall = 0; iCall < nCall; iCall++) {
			String callId = Softphone.Calls.getCallFromGroup(groupId, iCall);
			CallState state = Softphone.Calls.getCallState(callId);
			if (CallState.isTerminal(state) == false)
				n++;
		}

		return n;
	}

	/**
	 * Takes the given call off hold first, then puts every other call in every group on hold; the
	 * return value is always null.
	 */
	public static String holdAllButThis(String unholdCallId) {

		Softphone.Calls.hold(unholdCallId, false);

		int nGroup = Softphone.Calls.getGroupCount();

		for (int iGroup = 0; iGroup < nGroup; iGroup++) {
			String groupId = Softphone.Calls.getGroup(iGroup);
			int nCall = Softphone.Calls.getGroupSize(groupId);
			for (int iCall = 0; iCall < nCall; iCall++) {
				String callId = Softphone.Calls.getCallFromGroup(groupId, iCall);
				if (!unholdCallId.equals(callId))
					Softphone.Calls.hold(callId, true);
			}
		}

		return null;
	}

	/**
	 * Like holdAllButThis, but the groups are compared with the group of the given call, looked up
	 * after it is unheld, and calls in that same group keep their current hold state.
	 */
	public static String	holdAllFromOtherGroupsUnholdThis(String unholdCallId) {

		Softphone.Calls.hold(unholdCallId, false);

		String myGroup = Softphone.Calls.getGroupIdForCall(unholdCallId);

		int nGroup = Softphone.Calls.getGroupCount();

		for (int iGroup = 0; iGroup < nGroup; iGroup++) {
			String groupId = Softphone.Calls.getGroup(iGroup);
			if (myGroup.equals(groupId))
				continue;

			int nCall = Softphone.Calls.getGroupSize(groupId);
			for (int iCall = 0; iCall < nCall; iCall++) {
				String callId = Softphone.Calls.getCallFromGroup(groupId, iCall);
				if (!unholdCallId.equals(callId))
					Softphone.Calls.hold(callId, true);
			}
		}

		return null;
	}

	/**
	 * Returns the id of the first transferring call, in group order and then call order, or null
	 * when no call is transferring.
	 */
	public static String getFirstCallBeeingTransfered() {
		int nGroup = Softphone.Calls.getGroupCount();

		for (int iGroup = 0; iGroup < nGroup; iGroup++) {
			String groupId = Softphone.Calls.getGroup(iGroup);
			int nCall = Softphone.Calls.getGroupSize(groupId);
			for (int iCall = 0; iCall < nCall; iCall++) {
				String callId = Softphone.Calls.getCallFromGroup(groupId, iCall);
				if (Softphone.Calls.isTransferring(callId))
					return callId;
			}
		}
		return null;
	}

	/**
	 * Same walk as getFirstCallBeeingTransfered, but matches the first call the library reports as
	 * forwarding.
	 */
	public static String getFirstCallBeeingForwarded() {
		int nGroup = Softphone.Calls.getGroupCount();

		for (int iGroup = 0; iGroup < nGroup; iGroup++) {
			String groupId = Softphone.Calls.getGroup(iGroup);
			int nCall = Softphone.Calls.getGroupSize(groupId);
			for (int iCall = 0; iCall < nCall; iCall++) {
				String callId = Softphone.Calls.getCallFromGroup(groupId, iCall);
				if (Softphone.Calls.isForwarding(callId))
					return callId;
			}
		}
		return null;
	}

	/**
	 * Forwarding counts as on when the global option is enabled with a non-empty number, or else
	 * when the account has a non-empty forwardingNumber child; a null account gives false before
	 * either check.
	 */
	public static boolean ifForwardOn(XMLTree account) {
		if (account == null)
			return false;
		boolean value = false;
		if (PreferencesUtil.string2Boolean(Instance.Settings.getOptionValue("forwardingEnabled")))
			value = !Instance.Settings.getOptionValue("forwardingNumber").equals("");

		if (!value) {
			XMLTree node = account.getChild("forwardingNumber");
			if (node != null) {
				String txt = node.getValue();
				if (txt != null && !txt.equals(""))
					value = true;
			}
		}

		return value;
	}

	/**
	 * Cancels each call the library reports as transferring, across all groups.
	 */
	public static void cancelAllTransfers() {
		int nGroup = Softphone.Calls.getGroupCount();

		for (int iGroup = 0; iGroup < nGroup; iGroup++) {
			String groupId = Softphone.Calls.getGroup(iGroup);
			int nCall = Softphone.Calls.getGroupSize(groupId);
			for (int iCall = 0; iCall < nCall; iCall++) {
				String callId = Softphone.Calls.getCallFromGroup(groupId, iCall);
				if (Softphone.Calls.isTransferring(callId))
					Softphone.Calls.cancelTransfer(callId);
			}
		}
	}

	/**
	 * Tick counter for exitWithUnregisterAll, changed only by runnables posted to its Handler.
	 */
	private static int tasks;

	/**
	 * Any non-Wi-Fi active network is reported as ThreeG, and no active network at all is reported
	 * as Wifi.
	 */
	public static Network getNetworkType() {
		NetworkInfo info = SoftphoneApplication.sInstance.mConnectivityManager.getActiveNetworkInfo();
		return info != null && info.getType() != ConnectivityManager.TYPE_WIFI ? Network.ThreeG : Network.Wifi;
	}
	
	/**
	 * Removes from the comma-separated superSet every item present in set and rejoins the rest
	 * with commas in their original order. Items are compared exactly, spaces included. Example:
	 * "a,b,c,b" minus "b" gives "a,c".
	 */
	public static String getComplementValues(String superSet, String set) {
		String[] superArray = superSet.split(",");
		String[] setArray = set.split(",");
		
		for (int i = 0; i < superArray.length; i++) {
			for (int j = 0; j < setArray.length; j++ ) {
				if (superArray[i].equals(setArray[j])) {
					// Nulling marks an entry as removed, so the second pass can skip it without
					// resizing the array.
					superArray[i] = null;
					break;
				}
			}
		}

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < superArray.length; i++) {
			if (superArray[i] != null) {
				if (buf.length() != 0) 
					buf.append(',');
				buf.append(superArray[i]);
			}
		}
		return buf.toString();
	}
	
	/**
	 * Builds the full id as the application id, a dot and the suffix, and matches it exactly
	 * against the list, skipping null entries.
	 */
	public static boolean isAddonInList(String addonSuffix, List<String> addonList) {
		if (addonSuffix == null || addonList == null)
			return false;
		
		String codecValue = JNI.getApplicationId() + "." + addonSuffix;
		Iterator<String> it = addonList.iterator();
		while (it.hasNext()) {
			String item = it.next();
			if (item == null)
				continue;
			if (item.equals(codecValue))
				return true;
		}
		return false;
	}
	
	public static boolean isG729InList(List<String> addonList) {
		return isAddonInList(JNI.getG729AddonId(), addonList);
	}
	
	public static boolean isZrtpInList(List<String> addonList) {
		return isAddonInList(JNI.getZrtpAddonId(), addonList);
	}

	/**
	 * Works like String.startsWith but returns false instead of throwing when either argument is
	 * null.
	 */
	public static boolean startWith(String value, String suffix) {
		return value != null && suffix != null && value.length() >= suffix.length() && value.substring(0, suffix.length()).equals(suffix);
	}

	/**
	 * Works like String.endsWith but returns false instead of throwing when either argument is
	 * null.
	 */
	public static boolean endsWith(String value, String suffix) {
		return value != null && suffix != null && value.length() >= suffix.length() && value.substring(value.length() - suffix.length(), value.length()).equals(suffix);
	}

	/** Returns true if call can be placed. For example after application starts, but before registration it can't succeed. */
	public static boolean canCall(boolean thisIsTabActivity, Activity activity) {
	    // Calls are allowed when the default account is Registered or NotRegistered; any other
	    // state shows a dialog and returns false.
	    String accountId = Instance.Registration.getDefaultAccountId();
	    RegistrationState registrationState = Softphone.getRegistrationState(accountId);
	    if (registrationState != RegistrationState.Registered && registrationState != RegistrationState.NotRegistered) {
	    	// In a tab, the parent activity replaces the given one, so the dialog is shown by the
	    	// host activity.
	    	if (thisIsTabActivity) activity = activity.getParent();
	    	// Dialog 5004 (no network) is chosen only when the state is None and there is no
	    	// network; every other blocking state shows 5003 (not registered).
	    	// createCallErrorDialog builds both.
	    	if (registrationState == RegistrationState.None && Softphone.isNetwork() == false)
	    		activity.showDialog(5004);
	    	else 
	    		activity.showDialog(5003);
	    	return false;
	    }
	    return true;
	}
	

	/**
	 * Builds the dialog for the two ids that canCall shows, and any other id returns null; both OK
	 * buttons have empty handlers, so pressing them only dismisses the dialog.
	 */
	public static AlertDialog createCallErrorDialog(int id, Activity activity) {
		Resources res = activity.getResources();
		AlertDialog dialog = null;
		switch (id) {
		case 5003:
			dialog = new AlertDialog.Builder(activity)
            .setTitle(res.getString(R.string.connection_failed))
            .setMessage(res.getString(R.string.app_name)+res.getString(R.string.is_not_registered))
            .setPositiveButton(res.getString(R.string.ok), 
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
			break;
		case 5004:
			dialog = new AlertDialog.Builder(activity)
            .setTitle(res.getString(R.string.no_network_connection))
            .setMessage(res.getString(R.string.please_connect_to_network))
            .setPositiveButton(res.getString(R.string.ok), 
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
			break;
		}
		return dialog;
	}
	
	public static String convertStreamToString(InputStream is) {
	    try {
	        // The \A delimiter matches only at the start of input, so next returns the whole
	        // stream as one token in the default charset; an empty stream throws
	        // NoSuchElementException, which becomes an empty string.
	        return new Scanner(is).useDelimiter("\\A").next();
	    }
	    catch (NoSuchElementException e) {
	    	return "";
	    }
	}
	
	/**
	 * Reads in 1024-byte chunks until read returns -1 and returns everything read; the stream is
	 * left open for the caller.
	 */
	public static byte[] convertStreamToByteArray(InputStream is) throws IOException {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = is.read(buffer, 0, buffer.length)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }


        byteBuffer.flush();
        byte[] byteArray = byteBuffer.toByteArray();

        return byteArray;
}
	/**
	 * Exact, case-sensitive match; null or unknown names give null.
	 */
	private static AudioRoute convertAudioRoute(String route) {
		AudioRoute res = null;
		if (route != null) {
			 if (route.equals(RECEIVER)) res = AudioRoute.Receiver;
 			 else if (route.equals(SPEAKER)) res = AudioRoute.Speaker;
			 else if (route.equals(BLUETOOTH_SCO)) res = AudioRoute.BluetoothSCO;
		}		
		return res;
	}
	
	/**
	 * Two passes: the first counts known route names to size the array exactly, and the second
	 * fills it in source order. Example: "Speaker,Foo,Receiver" gives [Speaker, Receiver].
	 */
	public final static AudioRoute[] getKnownAvailableAudioroutes() {
		String jniRoutes = Instance.Audio.getAvailableAudioRoutes();
		String[] routes = jniRoutes.split(",");
		
		int count = 0;
		for (int i = 0; i < routes.length; i++) {
			if (convertAudioRoute(routes[i]) != null)
				count++;
		}
		
		AudioRoute[] res = new AudioRoute[count];
		int outi = 0;
		for (int i = 0; i < routes.length; i++) {
			AudioRoute ar = convertAudioRoute(routes[i]);
			if (ar != null) {
				res[outi++] = ar;
			}
		}
		
		return res;
	}
	
	/**
	 * Measures the text's tight bounding box; its height must be strictly below height, and a
	 * width of -1 turns off the width check.
	 */
	public static boolean fits(TextPaint tp, int width, int height, String text) {
		Rect bbox = new Rect();
		tp.getTextBounds(text, 0, text.length(), bbox);
		return (bbox.bottom - bbox.top < height && (width == -1 || bbox.right - bbox.left < width));
	}
	
	/**
	 * Starts from the view's current size and changes it one pixel at a time, growing while the
	 * text still fits or shrinking until it does, then sets the result in pixels.
	 */
	public static void adjustTextSize(TextView tv, String text, int width, int height) {
		Typeface origTf = tv.getTypeface();
		float size = tv.getTextSize();
		TextPaint tp = tv.getPaint();
		// tp is the view's own paint, so each measuring step changes it directly until the final
		// setTextSize.
		tp.setTypeface(origTf);
		tp.setTextSize(size);
		
		// Null text is measured as empty.
		if (TextUtils.isEmpty(text))
			text = "";
		
		if (fits(tp, width, height, text)) {
			// Growth stops once size reaches height or the text no longer fits, and the step back
			// leaves the last size that fit. Example: fitting at 21 but not at 22 ends at 21; with
			// height 40 and room to spare it ends at 39.
			do {
				size++;
				tp.setTextSize(size);
			} while (size < height && fits(tp, width, height, text));
			size--;
		}
		else {
			// Shrinking stops at the first size that fits, or at 2 even if the text still does not
			// fit.
			do {
				size--;
				tp.setTextSize(size);
			} while (!fits(tp, width, height, text) && size > 2);
		}
		
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
    
}
