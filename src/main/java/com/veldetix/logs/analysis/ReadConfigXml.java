/*
 * Parses an XML configuration file once and answers each connection setting with the trimmed text
 * of the first element of that tag name.
 */
package com.veldetix.logs.analysis;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 读取数据库配置文件cdbc.xml
 */
public class ReadConfigXml {

	private Document doc = null;

	public ReadConfigXml(String xmlPath) {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file failed to parse or no element has the tag; later elements with
	 * the same tag are ignored.
	 */
	private String getValue(String name) {
		if (doc == null)
			return null;
		NodeList nodes = doc.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	public String getServerName() { return getValue("server"); }

	public String getServerPort() { return getValue("port"); }

	public String getDatabaseName() { return getValue("database"); }

	public String getUserName() { return getValue("user"); }

	public String getPassWord() { return getValue("password"); }

	public String getDriverName() { return getValue("driver"); }

	public String getType() { return getValue("type"); }
}
