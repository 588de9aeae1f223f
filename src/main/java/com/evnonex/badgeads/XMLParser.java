package com.evnonex.badgeads;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches a badge XML and reads its values.
 */
public class XMLParser {

	/** The body fetched from the URL, or null when it cannot be read. */
	public String getXmlFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reading stops when read() returns -1; with a non-empty buffer, read() never returns
			// 0.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever the server's Content-Type says.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("XMLParser", e.toString());
			return null;
		}
	}

	/** The DOM Document of the XML, or null when it does not parse. */
	public Document getDomElement(String xml) {
		try {
			// A null xml throws inside the try block, so it also gives null.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XMLParser", e.toString());
			return null;
		}
	}

	/** The text of the element's first child with that tag, empty where there is none. */
	public String getValue(Element item, String str) {
		// This matches descendants at any depth in document order, not only direct children.
		NodeList n = item.getElementsByTagName(str);
		// getTextContent joins the text of all of the element's descendants.
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}
}
