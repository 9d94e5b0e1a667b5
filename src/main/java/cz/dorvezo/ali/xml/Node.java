package cz.dorvezo.ali.xml;

/**
 * A named value of a form or an account.
 */
public class Node {
	private String mName;
	private String mValue;

	public Node(String name, String value) {
		mName = name;
		mValue = value;
	}

	public String getBasicValue() {
		return mValue;
	}
}
