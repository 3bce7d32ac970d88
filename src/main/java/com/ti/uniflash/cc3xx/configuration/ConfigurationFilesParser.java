package com.ti.uniflash.cc3xx.configuration;

import com.ti.uniflash.session.support.IPropertyStore;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.NodeList;

/**
 * This class parses the session's template XML and validates it against its schema
 */
public class ConfigurationFilesParser
{
	private static String mXMLDefaultDirectory;
	private static String mSchemaDefaultDirectory;


	public static void setXMLDefaultDirectory(String directory)
	{
		mXMLDefaultDirectory = directory;
	}


	public static void setSchemaDefaultDirectory(String directory)
	{
		mSchemaDefaultDirectory = directory;
	}


	/**
	 * This method reads <sessionDir>/templates/CC3xxx_template.xml
	 * @param propStore
	 * @return the template's file elements
	 * @throws Exception when the template is missing or invalid
	 */
	public static NodeList getFiles(IPropertyStore propStore) throws Exception
	{
		File template = new File(propStore.getProperty("sessionDir") + File.separator + "templates" + File.separator + "CC3xxx_template.xml");

		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new File(mSchemaDefaultDirectory, "CC3xxx_template.xsd"))
				.newValidator().validate(new StreamSource(template));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(template).getElementsByTagName("file");
	}
}
