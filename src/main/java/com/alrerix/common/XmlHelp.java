/*
 * Looks up a value in an XML file by scanning for a named element whose first attribute equals a
 * key and returning that element's second attribute. The path-based getString opens the file,
 * hands the stream to the parsing overload and closes it afterwards, answering an empty string
 * when opening or parsing fails.
 */
package com.alrerix.common;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlHelp {
	public static String getString(String file, String topNode, String key) {
		String ret = "";
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// The stream was never opened, so there is nothing to close.
			return ret;
		}
		try {
			ret = getString(is, topNode, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	// Returns the second attribute of the first <topNode> element whose first attribute equals key.
	public static String getString(InputStream is, String topNode, String key)
			throws Exception {
		String ret = "";
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (XmlPullParser.START_TAG == event) {
				if (topNode.equals(parser.getName())) {
					// XmlPullParser throws IndexOutOfBoundsException for an element without
					// attributes, so such an element ends the scan with an exception.
					String name = parser.getAttributeValue(0);
					if (key.equals(name)) {
						String val = parser.getAttributeValue(1);
						return val;
					}
				}
			}
			event = parser.next();
		}
		// Reached only when no element matched, so the result is empty.
		return ret;
	}
}
