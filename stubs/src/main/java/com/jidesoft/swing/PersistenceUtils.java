// Stand-in for the commercial JIDE class com.jidesoft.swing.PersistenceUtils (not in jide-oss): the
// XML helpers the layout persistence classes share, on the JDK's DOM: parse a layout document from a
// file or stream and write one out, indented, in the given encoding.
package com.jidesoft.swing;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class PersistenceUtils {
    private static String defaultXmlEncoding = "UTF-8";

    public static String getDefaultXmlEncoding() {
        return defaultXmlEncoding;
    }

    public static void setDefaultXmlEncoding(String encoding) {
        defaultXmlEncoding = encoding;
    }

    public static Document getDocument(InputStream in) throws ParserConfigurationException, SAXException, IOException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    public static Document getDocument(String fileName) throws ParserConfigurationException, SAXException, IOException {
        InputStream in = new FileInputStream(fileName);
        try {
            return getDocument(in);
        }
        finally {
            in.close();
        }
    }

    public static void saveXMLDocumentToStream(Document document, OutputStream out, String encoding) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, encoding == null ? defaultXmlEncoding : encoding);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(out));
            out.flush();
        }
        catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    public static void saveXMLDocumentToFile(Document document, String fileName, String encoding) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
        try {
            saveXMLDocumentToStream(document, out, encoding);
        }
        finally {
            out.close();
        }
    }
}
