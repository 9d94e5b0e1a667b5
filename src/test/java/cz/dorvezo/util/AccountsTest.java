/*
 * Exercises Util's account, exit, call-permission, license and forwarding helpers together with
 * the account form. account() puts accounts into the engine as XML and sets their registration
 * state. accountDialog() has Util start the whitelabel form for result and returns that intent,
 * which the tests then inspect or use to build a FormActivityBase. row() and valueOf() locate form
 * fields by label or XML tag. Settings.secondAccountPrefix is static, so it is reset after every
 * test.
 */
package cz.dorvezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.dorvezo.ali.XMLTree;
import cz.dorvezo.forms.data.Account;
import cz.dorvezo.forms.gui.FormActivityBase;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.service.SoftphoneApplication;
import cz.dorvezo.service.SoftphoneService;
import cz.dorvezo.settings.Settings;
import cz.dorvezo.softphone.MainTabActivity;
import cz.dorvezo.softphone.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/** Adds an engine account with these XML values after its id, in the given registration state. */
	public static void account(String id, String state, String values) {
		// The id goes first: account("a1", "Registered", "<username>john</username>") sends
		// "<account><id>a1</id><username>john</username></account>".
		Instance.Registration.updateAccount("<account><id>" + id + "</id>" + values + "</account>", true);
		Engine.setRegistrationState(id, state);
	}

	private static Intent accountDialog(boolean newAccountOnly) {
		// Builds a launcher and has Util start the form from it. The form must be started for
		// result with REQUEST_CODE_FORM and must target Settings.formActivity, and its intent is
		// returned for the test to use.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Util.startWhitelableAccountDialog(main, newAccountOnly);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Util.REQUEST_CODE_FORM, started.requestCode);
		assertEquals(Settings.formActivity.getName(), started.intent.getComponent().getClassName());
		return started.intent;
	}

	@After
	public void noPrefix() {
		// The prefix is a static field that would otherwise carry over into later tests.
		Settings.secondAccountPrefix = null;
	}

	@Test
	public void accountDialogEditsTheFirstNonGsmAccount() {
		account("g1", "Registered", "<type>gsm</type>");
		account("a1", "Registered", "<username>john</username>");
		account("a2", "Registered", "<username>jane</username>");
		String[] accounts = Util.getAccounts();
		assertEquals(3, accounts.length);
		Account gsm = new Account(accounts[0]);
		assertTrue(gsm.isGsm());
		Account first = new Account(accounts[1]);
		assertEquals("a1", first.mId);
		assertEquals("john", first.mMap.get("username"));
		assertFalse(first.isGsm());

		Intent intent = accountDialog(false);
		assertTrue(intent.getBooleanExtra("INTENT_EXTRA_EDIT_ONLY", false));
		assertEquals("a1", intent.getStringExtra("INTENT_EXTRA_ID"));
		assertNull(intent.getStringExtra("INTENT_EXTRA_ID2"));
		FormActivityBase form = Robolectric.buildActivity(FormActivityBase.class, intent).setup().get();
		assertEquals(2, form.mGuiList.size());
		assertEquals("john", valueOf(form, "username"));
	}

	private static String valueOf(FormActivityBase form, String tag) {
		// Returns the value of the first element whose XML tag matches, or null when no element
		// has that tag.
		for (cz.dorvezo.forms.gui.FormElementGuiBase element : form.mGuiList)
			if (element.getXmlTag().equals(tag))
				return element.getValue();
		return null;
	}

	@Test
	public void accountDialogNewModeAndSecondAccountPrefix() {
		account("a1", "Registered", "<username>john</username>");
		Intent intent = accountDialog(false);
		assertFalse(intent.hasExtra("INTENT_EXTRA_EDIT_ONLY"));
		assertTrue(intent.getBooleanExtra("INTENT_EXTRA_NEW_ONLY", false));
		FormActivityBase form = Robolectric.buildActivity(FormActivityBase.class, intent).setup().get();
		assertEquals(1, form.mGuiList.size());
		assertEquals("", valueOf(form, "username"));

		account("a2", "Registered", "<second>1</second>");
		account("a3", "Registered", "<username>jane</username>");
		assertFalse(accountDialog(true).hasExtra("INTENT_EXTRA_EDIT_ONLY"));
		Settings.secondAccountPrefix = "second";
		intent = accountDialog(false);
		assertEquals("a3", intent.getStringExtra("INTENT_EXTRA_ID"));
		assertEquals("a2", intent.getStringExtra("INTENT_EXTRA_ID2"));
		form = Robolectric.buildActivity(FormActivityBase.class, intent).setup().get();
		assertEquals("jane", valueOf(form, "username"));
		assertEquals("1", valueOf(form, "second"));
	}

	/** The form's row whose first view shows this text: a field's row by its tag, the buttons' by OK. */
	private static TableRow row(FormActivityBase form, String text) {
		// The content's first child must be a TableLayout whose children are TableRows, each with
		// a TextView first, or a cast fails. Returns null when no row's label matches.
		TableLayout table = (TableLayout) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			if (((TextView) row.getChildAt(0)).getText().toString().equals(text))
				return row;
		}
		return null;
	}

	@Test
	public void accountFormSavesANewAccountAndEditsIt() {
		account("g1", "Registered", "<type>gsm</type>");
		FormActivityBase form = Robolectric.buildActivity(FormActivityBase.class, accountDialog(false)).setup().get();
		String ok = form.getString(R.string.ok);
		row(form, ok).getChildAt(0).performClick();
		assertEquals(form.getString(R.string.please_insert_user_id), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(1, Util.getAccounts().length);

		((EditText) row(form, "username").getChildAt(1)).setText("john & co");
		row(form, ok).getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		Account saved = new Account(Util.getAccounts()[1]);
		assertEquals("john & co", saved.mMap.get("username"));

		form = Robolectric.buildActivity(FormActivityBase.class, accountDialog(false)).setup().get();
		assertEquals("john & co", valueOf(form, "username"));
		((EditText) row(form, "username").getChildAt(1)).setText("jane");
		// The buttons' row holds OK at child 0 and Cancel at child 1. Cancel returns
		// RESULT_CANCELED and leaves the stored username unchanged.
		row(form, ok).getChildAt(1).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
		assertEquals("john & co", new Account(Util.getAccounts()[1]).mMap.get("username"));

		form = Robolectric.buildActivity(FormActivityBase.class, accountDialog(false)).setup().get();
		((EditText) row(form, "username").getChildAt(1)).setText("jane");
		// Saving again edits in place: there are still 2 accounts, and the second keeps its id.
		row(form, ok).getChildAt(0).performClick();
		String[] accounts = Util.getAccounts();
		assertEquals(2, accounts.length);
		assertEquals(saved.mId, new Account(accounts[1]).mId);
		assertEquals("jane", new Account(accounts[1]).mMap.get("username"));
	}

	private static boolean exitsWithin(long millis) throws InterruptedException {
		// Polls every 50 ms until millis have passed (about 30 polls for 1500), idling the main
		// looper each time so posted work can run. Returns true only if the first service seen
		// stopping is SoftphoneService; a stop of any other service returns false at once.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			Intent stopped = shadowOf(SoftphoneApplication.sInstance).getNextStoppedService();
			if (stopped != null)
				return SoftphoneService.class.getName().equals(stopped.getComponent().getClassName());
		}
		return false;
	}

	@Test
	public void exitWaitsForUnregistrationThenSavesAndStops() throws InterruptedException {
		account("a1", "Registered", "");
		account("a2", "Error", "");
		assertFalse(Util.allUnregistered());
		Util.exitWithUnregisterAll();
		assertFalse(exitsWithin(1500));
		Engine.setRegistrationState("a1", "NotRegistered");
		assertTrue(Util.allUnregistered());
		assertTrue(exitsWithin(1500));
		assertTrue(new File(SoftphoneApplication.sInstance.getFilesDir(), "engine.dat").exists());
	}

	@Test
	public void exitStopsAtTheSeventhPollWhenAnAccountStaysRegistered() throws InterruptedException {
		account("a1", "Registered", "");
		Util.exitWithUnregisterAll();
		assertFalse(exitsWithin(5000));
		assertTrue(exitsWithin(2500));
	}

	@Test
	public void canCallOnlyWhenRegisteredOrNotRegistered() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		String xml = "<account><id>a1</id></account>";
		Instance.Registration.updateAccount(xml, true);
		assertFalse(Util.canCall(false, main));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.connection_failed), shadowOf(dialog).getTitle().toString());
		assertEquals(main.getString(R.string.app_name) + main.getString(R.string.is_not_registered), shadowOf(dialog).getMessage().toString());

		// The application's own connectivity manager is shadowed, so Util sees this network state.
		shadowOf(SoftphoneApplication.sInstance.mConnectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Instance.Registration.updateAccount(xml, true);
		assertFalse(Util.canCall(false, main));
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.no_network_connection), shadowOf(dialog).getTitle().toString());
		assertEquals(main.getString(R.string.please_connect_to_network), shadowOf(dialog).getMessage().toString());

		Engine.setRegistrationState("a1", "NotRegistered");
		assertTrue(Util.canCall(false, main));
		Engine.setRegistrationState("a1", "Registered");
		assertTrue(Util.canCall(false, main));
		// Error code 1 produces no dialog.
		assertNull(Util.createCallErrorDialog(1, main));
	}

	@Test
	public void licenseAndForwarding() throws Exception {
		assertEquals("pl-" + Instance.getUniqueId(), Util.getLicense());
		Settings.addonCode = null;
		assertEquals(Instance.getUniqueId(), Util.getLicense());

		XMLTree plain = new XMLTree("<account><id>a1</id></account>");
		XMLTree forwarding = new XMLTree("<account><id>a1</id><forwardingNumber>777</forwardingNumber></account>");
		assertFalse(Util.ifForwardOn(null));
		assertFalse(Util.ifForwardOn(plain));
		assertTrue(Util.ifForwardOn(forwarding));
		Instance.Settings.setOptionValue("forwardingEnabled", "1");
		assertFalse(Util.ifForwardOn(plain));
		Instance.Settings.setOptionValue("forwardingNumber", "555");
		assertTrue(Util.ifForwardOn(plain));
		assertFalse(Util.ifForwardOn(null));
	}
}
