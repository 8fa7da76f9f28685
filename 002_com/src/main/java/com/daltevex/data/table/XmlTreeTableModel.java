/*
 * Builds a table from a TreeML document in which each branch or leaf element becomes one row. The
 * constructor parses the stream with a SAX reader whose entity resolver supplies the DTD. visit
 * then walks the element tree depth-first, calling startNode before and endNode after each
 * element's children. attributeDecl elements create typed columns; branch and leaf elements add a
 * row whose path comes from the stack of enclosing node names; attribute elements fill the current
 * row. Parse errors are printed and leave a partial or empty table, while I/O errors are rethrown.
 */
package com.daltevex.data.table;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Node;
import nu.xom.ParsingException;

import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import com.daltevex.data.column.Column;
import com.daltevex.data.column.ListColumn;

/**
 * Tree table model build from a Treeml input stream.
 * 
 * <pre>
 *  Example:
 *  &lt;?xml version="1.0"?&gt;
 *  &lt;!DOCTYPE tree SYSTEM "treeml.dtd"&gt;
 *  &lt;tree&gt;
 * 	&lt;declarations&gt;
 * 		&lt;attributeDecl name="nickname" type="String"/&gt;
 * 		&lt;attributeDecl name="age" type="Integer"/&gt;
 * 	&lt;/declarations&gt;
 * 	&lt;branch&gt;
 * 		&lt;attribute name="nickname" value="Rootbeer"/&gt;
 * 		&lt;attribute name="age" value="6"/&gt;
 * 		&lt;leaf&gt;
 * 			&lt;attribute name="nickname" value="Root Beer"/&gt;
 * 			&lt;attribute name="age" value="3"/&gt;
 * 		&lt;/leaf&gt;
 * 	&lt;/branch&gt;
 *  &lt;/tree&gt;
 * </pre>
 * 
 */
public class XmlTreeTableModel extends BaseTableModel {
	/**
	 * Declared columns in declaration order; in the table they follow Path and Name.
	 */
	private final List columns;

	private final List paths;

	private final List names;

	/**
	 * The same columns keyed by declared name, used to find the column for each attribute element.
	 */
	private final Map columnsByName;

	private int rowCount = 0;

	/**
	 * Names of the branch and leaf elements enclosing the current one, innermost last; startNode
	 * pushes and endNode pops.
	 */
	private final List pathStack = new ArrayList();

	Class typeForName(final String name) {
		// Only the first letter is uppercased and the rest lowercased, so INT, int and Int all
		// give Integer; an empty name throws StringIndexOutOfBoundsException.
		final String typeName = Character.toUpperCase(name.charAt(0)) + name.substring(1).toLowerCase();
		if (typeName.equals("Int") || typeName.equals("Integer"))
			return Integer.class;
		if (typeName.equals("Long"))
			return Long.class;
		if (typeName.equals("Float"))
			return Float.class;
		if (typeName.equals("Double") || typeName.equals("Real"))
			return Double.class;
		if (typeName.equals("Boolean"))
			return Boolean.class;
		if (typeName.equals("String"))
			return String.class;
		if (typeName.equals("Date"))
			return Date.class;
		throw new RuntimeException("Unrecognized data type: " + typeName);
	}

	void endNode(final String uri, final String localName, final String qName) {
		if (qName.equals("branch") || qName.equals("leaf")) {
			pathStack.remove(pathStack.size() - 1);
		}
	}

	void startNode(final String uri, final String localName, final String qName, final Element element) {
		if (qName.equals("attributeDecl")) {
			final String name = element.getAttribute("name").getValue();
			final Class type = typeForName(element.getAttribute("type").getValue());
			final ListColumn column = new ListColumn(type, name);
			columns.add(column);
			columnsByName.put(name, column);
		} else if (qName.equals("branch") || qName.equals("leaf")) {
			// Each column gets one null entry per row, so every column keeps rowCount entries and
			// any attribute a node does not set stays null.
			for (Iterator it = this.columnsByName.values().iterator(); it.hasNext();) {
				final ListColumn column = (ListColumn) it.next();
				column.add(null);
			}

			// A node without a name attribute is named by its row number, so the third node gets
			// "2".
			String name = element.getAttributeValue("name");
			if (name != null)
				pathStack.add(name);
			else
				pathStack.add(Integer.toString(rowCount));
			// The path is a copy of the stack, so a leaf named b inside a branch named a gets {a,
			// b}.
			final String[] path = new String[pathStack.size()];
			for (int i = 0; i < pathStack.size(); i++)
				path[i] = (String) pathStack.get(i);
			paths.add(path);
			name = (String) pathStack.get(pathStack.size() - 1);
			names.add(name);

			rowCount++;
		} else if (qName.equals("attribute")) {
			readAttribute(element);
		}

	}

	void readAttribute(final Element element) {
		String name = null;
		String value = null;
		for (int i = 0; i < element.getAttributeCount(); i++) {
			final Attribute att = element.getAttribute(i);

			final String qName = att.getQualifiedName();
			if (qName.equals("name"))
				name = att.getValue();
			else if (qName.equals("value"))
				value = att.getValue();
		}
		if (name != null && value != null) {
			try {
				final ListColumn column = (ListColumn) columnsByName.get(name);
				// Attributes apply to the last row started, so each must come after its branch or
				// leaf opens and before the next one does; an undeclared name gives a null column,
				// and that failure is rethrown as a RuntimeException.
				column.setValue(rowCount - 1, parseValue(value, column.getType()));
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			System.err.println("Attribute under-specified");
		}
	}

	private Object parseValue(final String value, final Class type) {
		// String columns keep the text as it is; other types are parsed from it, and text that
		// does not parse throws, which readAttribute rethrows.
		if (type.isAssignableFrom(value.getClass())) {
			return value;
		} else if (type == Integer.class) {
			return Integer.parseInt(value);
		} else if (type == Double.class) {
			return Double.parseDouble(value);
		} else if (type == Float.class) {
			return Float.parseFloat(value);
		} else if (type == Long.class) {
			return Long.parseLong(value);
		} else if (type == Boolean.class) {
			return Boolean.parseBoolean(value);
		} else if (type == Date.class) {
			return Date.parse(value);
		} else {
			return null;
		}
	}

	public XmlTreeTableModel(final InputStream inputStream) {
		columns = new ArrayList();
		paths = new ArrayList();
		names = new ArrayList();
		columnsByName = new HashMap();

		try {
			final XMLReader parser = XMLReaderFactory.createXMLReader();

			final EntityResolver defaultResolver = parser.getEntityResolver();
			// The reader's own resolver is passed on as the delegate, so it still gets the first
			// chance to resolve each entity.
			parser.setEntityResolver(new DtdEntityResolver(this, defaultResolver));

			final Builder parser2 = new Builder(parser);
			final Document document = parser2.build(inputStream);
			visit(document.getRootElement(), 0);
		} catch (final SAXException e) {
			e.printStackTrace();
		} catch (final ParsingException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	void visit(final Node node, final int indentLevel) {
		final boolean isElement = node instanceof Element;

		if (isElement) {
			final Element element = (Element) node;
			// The namespace URI is passed as null; both handlers compare only the qualified name.
			startNode(null, element.getLocalName(), element.getQualifiedName(), element);
		}

		for (int i = 0; i < node.getChildCount(); i++) {
			visit(node.getChild(i), indentLevel + 1);
		}

		if (isElement) {
			final Element element = (Element) node;
			endNode(null, element.getLocalName(), element.getQualifiedName());
		}
	}

	@Override
	public Class getColumnClass(final int columnIndex) {
		switch (columnIndex) {
		case 0:
			return String[].class; // Path
		case 1:
			return String.class; // Name
		default:
			// Indexes from 2 up map to columns in declaration order, so the first attributeDecl is
			// column 2.
			return ((Column) columns.get(columnIndex - 2)).getType();
		}
	}

	public int getColumnCount() {
		// Path and Name precede the declared attribute columns
		return columns.size() + 2;
	}

	@Override
	public String getColumnName(final int columnIndex) {
		switch (columnIndex) {
		case 0:
			return "Path";
		case 1:
			return "Name";
		default:
			return ((Column) columns.get(columnIndex - 2)).getDefaultValue().toString();
		}
	}

	public int getRowCount() {
		return rowCount;
	}

	public Object getValueAt(final int row, final int column) {
		switch (column) {
		case 0:
			return paths.get(row);
		case 1:
			return names.get(row);
		default:
			return ((Column) columns.get(column - 2)).getValue(row);
		}
	}
}
