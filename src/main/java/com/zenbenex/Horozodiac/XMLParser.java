package com.zenbenex.Horozodiac;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLParser {

	/** The body of a GET of the url, or null when it fails. */
	public String getXmlFromUrl(String url) {
		try {
			// No request method is set, so this is a GET; a non-200 answer gives null through
			// ReadBody.
			return Utils.ReadBody((HttpURLConnection) new URL(url).openConnection());
		} catch (Exception ex) {
			return null;
		}
	}

	/** The parsed document, or null when the xml can't be parsed. */
	public Document getDomElement(String xml) {
		try {
			// A null xml throws inside the try, so it also gives null.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception ex) {
			return null;
		}
	}

	/** The text of the child element of item with the given name, or null when there is none. */
	public String getChildValue(Node item, String name) {
		// Only direct children are searched and the first match wins; getTextContent joins all of
		// its nested text.
		for (Node child = item.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
				return child.getTextContent();
			}
		}
		return null;
	}
}
