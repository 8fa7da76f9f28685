/*
 * Resolves external entities for the XML reader that builds an XmlTreeTableModel: the wrapped
 * resolver is asked first, a system id ending in treeml.dtd is then answered from the treeml.dtd
 * resource beside XmlTreeTableModel, and any other entity gets an empty input instead of being
 * fetched.
 */
package com.daltevex.data.table;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class DtdEntityResolver implements EntityResolver {
    final XmlTreeTableModel owner;
    
    private final EntityResolver delegate;

    DtdEntityResolver(final XmlTreeTableModel owner, final EntityResolver delegate) {
        super();
        this.owner = owner;
        this.delegate = delegate;
    }

    public InputSource resolveEntity(final String publicId, final String systemId) throws IOException, SAXException {
        InputSource r = null;
        if (delegate != null)
            r = delegate.resolveEntity(publicId, systemId);
        if (r == null && systemId.endsWith("treeml.dtd")) {
            r = new InputSource(XmlTreeTableModel.class.getResourceAsStream("treeml.dtd"));
        }
        if (r == null) {
            // do not fetch any other external entity
            r = new InputSource(new StringReader(""));
        }
        return r;
    }
}
