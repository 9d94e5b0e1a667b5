package cz.dorvezo.forms.data;

import cz.dorvezo.ali.XMLTree;
import cz.dorvezo.ali.xml.Tree;

import java.util.HashMap;

/**
 * An engine account read from its XML, e.g. &lt;account&gt;&lt;id&gt;1&lt;/id&gt;&lt;username&gt;john&lt;/username&gt;&lt;/account&gt;:
 * each child element is one value.
 */
public class Account {
	public String mId;
	public HashMap<String, String> mMap = new HashMap<String, String>();

	public Account(String xml) {
		XMLTree tree;
		try {
			tree = new XMLTree(xml);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		for (Tree child : tree.getChildren()) {
			XMLTree value = (XMLTree) child;
			mMap.put(value.getName(), value.getValue());
		}
		mId = mMap.get("id");
	}

	/** A GSM account calls through the phone's own network. */
	public boolean isGsm() {
		return "gsm".equals(mMap.get("type"));
	}
}
