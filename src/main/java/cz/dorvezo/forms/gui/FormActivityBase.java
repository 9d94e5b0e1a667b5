package cz.dorvezo.forms.gui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.dorvezo.forms.data.Account;
import cz.dorvezo.settings.Settings;
import cz.dorvezo.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The account form. In edit mode (INTENT_EXTRA_EDIT_ONLY) it shows the values of the accounts
 * INTENT_EXTRA_ID and INTENT_EXTRA_ID2, else an empty new account. The accounts it shows are kept
 * until requestClear().
 */
public class FormActivityBase extends Activity {
	private static List<Account> sAccounts = new ArrayList<Account>();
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
					if (account.mId != null && (account.mId.equals(id) || account.mId.equals(id2)))
						sAccounts.add(account);
				}
			} else
				sAccounts.add(new Account("<account><username/></account>"));
		}
		TableLayout table = new TableLayout(this);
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
		setContentView(table);
	}
}
