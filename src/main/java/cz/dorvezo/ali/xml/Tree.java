package cz.dorvezo.ali.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed XML element: its name, attributes, text and child elements.
 */
public class Tree {
	protected String mName;
	protected String mValue;
	private Map<String, String> mAttributes = new HashMap<String, String>();
	private List<Tree> mChildren = new ArrayList<Tree>();

	protected Tree() {
	}

	/** Parses the XML text; this becomes its root element. */
	public Tree(String xml) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		parser.nextTag();
		parse(parser);
	}

	/** The type of the child elements. */
	protected Tree newChild() {
		return new Tree();
	}

	private void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		mName = parser.getName();
		for (int i = 0; i < parser.getAttributeCount(); i++)
			mAttributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				Tree child = newChild();
				child.parse(parser);
				mChildren.add(child);
			} else if (event == XmlPullParser.TEXT)
				text.append(parser.getText());
		}
		mValue = text.toString();
	}

	public String getName() {
		return mName;
	}

	/** The first child element with this name, null when there is none. */
	public Tree getFirstChild(String name) {
		for (Tree child : mChildren)
			if (child.mName.equals(name))
				return child;
		return null;
	}

	public List<Tree> getChildren() {
		return mChildren;
	}

	public Map<String, String> getAttributes() {
		return mAttributes;
	}
}
