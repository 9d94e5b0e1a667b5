package cz.dorvezo.forms.gui;

import android.widget.EditText;

/**
 * One field of the account form and the XML tag that it edits.
 */
public class FormElementGuiBase {
	private String mXmlTag;
	private EditText mEdit;

	public FormElementGuiBase(String xmlTag, EditText edit) {
		mXmlTag = xmlTag;
		mEdit = edit;
	}

	public String getXmlTag() {
		return mXmlTag;
	}

	public String getValue() {
		return mEdit.getText().toString();
	}
}
