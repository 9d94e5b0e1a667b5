/*
 * Robolectric tests of the account hooks in Settings.accountManagement and of the screens that use
 * them, with Engine supplying call numbers and balances. They cover the about text, the
 * registration browser, placing and refusing calls, balances, account limits, the call screen's
 * bottom height and the form helpers. Settings and CallActivity keep static state, so a test sets
 * the values it depends on and may leave them changed for later tests.
 */
package cz.dorvezo.softphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Looper;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import cz.dorvezo.ali.xml.Node;
import cz.dorvezo.components.EmbededBrowserActivity;
import cz.dorvezo.forms.data.AccountManagement;
import cz.dorvezo.forms.gui.FormElementGuiBase;
import cz.dorvezo.libsoftphone.Softphone;
import cz.dorvezo.settings.Settings;
import cz.dorvezo.util.AccountsTest;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.Engine;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementTest {
	@Test
	public void aboutShowsVersionBuildAndAndroidWithLibraryType() {
		// setup() takes the activity through create, start and resume, so createAboutScreen has
		// already run.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(about.getString(R.string.version) + " 3.1, build 72195", ((TextView) about.findViewById(R.id.about_line1)).getText().toString());
		// The second line joins the Android release and the engine's library type with ", ".
		assertEquals(about.getString(R.string.android_version) + " " + Build.VERSION.RELEASE + ", " + Softphone.getLibraryType(),
				((TextView) about.findViewById(R.id.about_line2)).getText().toString());
	}

	@Test
	public void accountHooksRegisterCallAndBalance() {
		AccountManagement hooks = Settings.accountManagement;
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// registerNewAccount must start EmbededBrowserActivity for a result, with request code 3
		// and the registration URL as data.
		hooks.registerNewAccount(main);
		ShadowActivity.IntentForResult browser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, browser.requestCode);
		assertEquals(Settings.registrationUrl, browser.intent.getDataString());
		// Building the browser from that same intent checks that its WebView loads the URL the
		// intent carries.
		EmbededBrowserActivity page = Robolectric.buildActivity(EmbededBrowserActivity.class, browser.intent).setup().get();
		// The WebView is the only child of the content view, because it was passed straight to
		// setContentView.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Settings.registrationUrl, shadowOf(web).getLastLoadedUrl());

		// With a1 in state Registered, prepareCall must place exactly one call, found at group 0,
		// index 0, whose number Engine reports.
		AccountsTest.account("a1", "Registered", "");
		hooks.prepareCall(main, "5551234");
		assertEquals(1, Softphone.Calls.getGroupCount());
		assertEquals("5551234", Engine.getNumber(Softphone.Calls.getCallFromGroup(Softphone.Calls.getGroup(0), 0)));

		// There is no balance until Engine sets one; after that the plain and in-call balances
		// return the same text.
		assertNull(hooks.getBalance("a1"));
		Engine.setBalance("a1", "12.50 EUR");
		assertEquals("12.50 EUR", hooks.getBalance("a1"));
		assertEquals("12.50 EUR", hooks.getInCallBalance("a1", "5551234", null, null));

		// The first pair checks the limits under the Settings in place when the test starts; once
		// whitelabel is false the count is -1 and switching is allowed, and the flag stays false
		// afterwards.
		assertEquals(1, hooks.getMaxAccountCount());
		assertFalse(hooks.allowSwitchAccounts());
		Settings.whitelabel = false;
		assertEquals(-1, hooks.getMaxAccountCount());
		assertTrue(hooks.allowSwitchAccounts());
	}

	@Test
	public void callIsRefusedWhileTheAccountIsNotRegistered() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// A registration state of Error must make prepareCall place no call and show a dialog
		// titled connection_failed.
		AccountsTest.account("a1", "Error", "");
		Settings.accountManagement.prepareCall(main, "5551234");
		assertEquals(0, Softphone.Calls.getGroupCount());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.connection_failed), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void bottomLayoutKeepsTheSmallestActionsHeight() {
		// Reset because the field is static and an earlier run could have left a smaller value in
		// it.
		CallActivity.sMinBottomLayoutHeight = -1;
		CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
		// Idling the main looper lets pending layout work finish before the heights are read.
		shadowOf(Looper.getMainLooper()).idle();
		View actions = call.findViewById(R.id.actions);
		View bottom = call.findViewById(R.id.inflatable_layout_bottom);
		int first = actions.getHeight();
		assertTrue(first > 0);
		assertEquals(first, CallActivity.sMinBottomLayoutHeight);
		assertEquals(first, bottom.getLayoutParams().height);

		// A taller bar must leave the minimum unchanged and a shorter one lowers it and resizes
		// the bottom layout: if first is 100, a height of 110 keeps 100 and a height of 90 gives
		// 90.
		actions.layout(0, 0, actions.getWidth(), first + 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first, CallActivity.sMinBottomLayoutHeight);
		actions.layout(0, 0, actions.getWidth(), first - 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first - 10, CallActivity.sMinBottomLayoutHeight);
		assertEquals(first - 10, bottom.getLayoutParams().height);

		// A new CallActivity must take the minimum kept in the static field, first - 10, as its
		// bottom layout height.
		CallActivity next = Robolectric.buildActivity(CallActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first - 10, next.findViewById(R.id.inflatable_layout_bottom).getLayoutParams().height);
	}

	@Test
	public void formHelpers() {
		AccountManagement hooks = Settings.accountManagement;
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TableRow row = new TableRow(main);
		TextView label = new TextView(main);
		EditText edit = new EditText(main);
		// addEditTextToForm must put the label first, with a right margin of 5, and the edit
		// second, spanning two columns with weight 1.
		hooks.addEditTextToForm(row, edit, label);
		assertEquals(label, row.getChildAt(0));
		assertEquals(5, ((TableRow.LayoutParams) label.getLayoutParams()).rightMargin);
		assertEquals(edit, row.getChildAt(1));
		assertEquals(2, ((TableRow.LayoutParams) edit.getLayoutParams()).span);
		assertEquals(1f, ((TableRow.LayoutParams) edit.getLayoutParams()).weight, 0f);

		edit.setText("john");
		HashMap<String, Node> map = new HashMap<String, Node>();
		// addGuiValuesToMap must key each field's text by its XML tag, here username to john.
		hooks.addGuiValuesToMap(map, Arrays.asList(new FormElementGuiBase("username", edit)), 0);
		assertEquals("john", map.get("username").getBasicValue());

		// A null or empty user name counts as empty but a single space does not, so no trimming is
		// expected.
		assertTrue(hooks.isUsernameEmpty(null));
		assertTrue(hooks.isUsernameEmpty(""));
		assertFalse(hooks.isUsernameEmpty(" "));
		assertTrue(hooks.getDialerKeyListener() instanceof DialerKeyListener);
	}
}
