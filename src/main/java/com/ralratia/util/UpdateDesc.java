/*
 * Downloads and reads one small XML file into soFileDesc, and each call to parse overwrites its
 * fields in place.
 */
package com.ralratia.util;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The update server's description of the game library for one version, fetched from
 * url + version + ".xml": &lt;update&gt;&lt;so&gt;&lt;md5&gt;...&lt;/md5&gt;&lt;url&gt;zip&lt;/url&gt;&lt;/so&gt;&lt;/update&gt;.
 */
class UpdateDesc {

	static class FileDesc {
		String md5;
		String url;
	}

	final FileDesc soFileDesc = new FileDesc();

	public void parse(String url, String localVersion) throws Exception {
		// The version is appended directly with no separator, so url must end with its own; e.g.
		// "base/" and "12" give "base/12.xml".
		InputStream is = new URL(url + localVersion + ".xml").openStream();
		Document dc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		is.close();
		// Only the first so, md5 and url elements are read; if one is missing, item(0) returns
		// null and the next call throws NullPointerException.
		Element so = (Element) dc.getDocumentElement().getElementsByTagName("so").item(0);
		soFileDesc.md5 = so.getElementsByTagName("md5").item(0).getTextContent();
		soFileDesc.url = so.getElementsByTagName("url").item(0).getTextContent();
	}
}
