package cz.dorvezo.ali;

import cz.dorvezo.ali.xml.Tree;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A parsed XML element read by child names and text.
 */
public class XMLTree extends Tree {
	protected XMLTree() {
	}

	public XMLTree(String xml) throws XmlPullParserException, IOException {
		super(xml);
	}

	@Override
	protected Tree newChild() {
		return new XMLTree();
	}

	public XMLTree getChild(String name) {
		return (XMLTree) getFirstChild(name);
	}

	public String getValue() {
		return mValue;
	}
}
