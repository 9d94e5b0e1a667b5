/*
 * Builds the account form in code, as a table with one labelled text field per account value
 * followed by OK and Cancel. Row layout, button style and the empty user name check all go through
 * Settings.accountManagement, so a whitelabel's hooks can change them.
 */
package cz.dorvezo.forms.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cz.dorvezo.ali.xml.Node;
import cz.dorvezo.forms.data.Account;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.settings.Settings;
import cz.dorvezo.softphone.R;
import cz.dorvezo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account form. In edit mode (INTENT_EXTRA_EDIT_ONLY) it shows the values of the accounts
 * INTENT_EXTRA_ID and INTENT_EXTRA_ID2, else an empty new account. The accounts it shows are kept
 * until requestClear(). OK writes them into the engine, Cancel doesn't.
 */
public class FormActivityBase extends Activity {
	/**
	 * Static, so a recreated form reuses the same accounts; onCreate loads accounts only while
	 * this list is empty.
	 */
	private static List<Account> sAccounts = new ArrayList<Account>();
	/**
	 * Holds each account's fields as one consecutive run, in sAccounts order; save() slices the
	 * list by each account's value count.
	 */
	public List<FormElementGuiBase> mGuiList = new ArrayList<FormElementGuiBase>();

	public static void requestClear() {
		sAccounts.clear();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sAccounts.isEmpty()) {
			if (getIntent().getBooleanExtra("INTENT_EXTRA_EDIT_ONLY", false)) {
				String id = getIntent().getStringExtra("INTENT_EXTRA_ID");
				String id2 = getIntent().getStringExtra("INTENT_EXTRA_ID2");
				for (String xml : Util.getAccounts()) {
					Account account = new Account(xml);
					// An account without an id element has a null mId and is skipped; if neither
					// extra matches, the list stays empty and the form shows only the buttons.
					if (account.mId != null && (account.mId.equals(id) || account.mId.equals(id2)))
						sAccounts.add(account);
				}
			} else
				sAccounts.add(new Account("<account><username/></account>"));
		}
		TableLayout table = new TableLayout(this);
		// Rows follow HashMap order rather than XML order, and they include the id value, whose
		// edits save() replaces with the account's own id.
		for (Account account : sAccounts)
			for (Map.Entry<String, String> value : account.mMap.entrySet()) {
				TableRow row = new TableRow(this);
				TextView label = new TextView(this);
				label.setText(value.getKey());
				EditText edit = new EditText(this);
				edit.setText(value.getValue());
				Settings.accountManagement.addEditTextToForm(row, edit, label);
				mGuiList.add(new FormElementGuiBase(value.getKey(), edit));
				table.addView(row);
			}
		TableRow buttons = new TableRow(this);
		Button ok = new Button(this);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		Button cancel = new Button(this);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Settings.accountManagement.changeFormOkCancelButton(ok);
		Settings.accountManagement.changeFormOkCancelButton(cancel);
		buttons.addView(ok);
		buttons.addView(cancel);
		table.addView(buttons);
		setContentView(table);
	}

	/**
	 * Writes each account that the form shows, an edited one under its own id and a new one under a
	 * new id; with an empty user name it writes none and the form stays open.
	 */
	private void save() {
		List<String> xmls = new ArrayList<String>();
		int first = 0;
		for (Account account : sAccounts) {
			HashMap<String, Node> map = new HashMap<String, Node>();
			// Arguments are evaluated left to right, so fromIndex is the old first and toIndex the
			// advanced one: with accounts of 3 and 2 values the slices are 0..3 and 3..5.
			Settings.accountManagement.addGuiValuesToMap(map, mGuiList.subList(first, first += account.mMap.size()), 0);
			Node username = map.get("username");
			// One empty user name stops the whole save before anything is written, because writing
			// happens only after the loop.
			if (Settings.accountManagement.isUsernameEmpty(username == null ? null : username.getBasicValue())) {
				Toast.makeText(this, R.string.please_insert_user_id, Toast.LENGTH_LONG).show();
				return;
			}
			map.put("id", new Node("id", account.mId == null ? Util.generateId() : account.mId));
			StringBuilder xml = new StringBuilder("<account>");
			// Values go through htmlEncode, so a user name such as a<b is written as a&lt;b.
			for (Map.Entry<String, Node> value : map.entrySet())
				xml.append('<').append(value.getKey()).append('>').append(TextUtils.htmlEncode(value.getValue().getBasicValue()))
						.append("</").append(value.getKey()).append('>');
			xmls.add(xml.append("</account>").toString());
		}
		for (String xml : xmls)
			Instance.Registration.updateAccount(xml, true);
		// sAccounts is not cleared here, so a later form shows these accounts again unless
		// requestClear() runs first.
		setResult(RESULT_OK);
		finish();
	}
}
