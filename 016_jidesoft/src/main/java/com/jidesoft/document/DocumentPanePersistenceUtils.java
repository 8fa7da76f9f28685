/*
 * Saves the layout of a DocumentPane into an XML DOM and restores it from one. Saving creates or
 * reuses a root element and appends one element per pane, which holds the pane attributes, one
 * child per document group and one child per floating container; each group child holds one child
 * per document name, and each container child holds its bounds and its group. Loading picks the
 * pane element whose name attribute equals the pane's layout persistence name, applies its
 * attributes, closes every document and rebuilds groups and floating containers from the children,
 * finding documents by name through the pane or its factory. Work that touches Swing runs on the
 * event dispatch thread. Most element and attribute names come from decryptString, which computes
 * each entry of a static table once and caches it.
 */
package com.jidesoft.document;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.LayoutPersistence;
import com.jidesoft.swing.PersistenceUtils;
import com.jidesoft.utils.PersistenceUtilsCallback;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class provides all persistence services for DocumentPane. After layout is created, user can save the whole
 * DocumentPane layout for the next startup. During save, this class will pass the Document and XmlElement to the
 * PersistenceUtilsCallback, in which you can store additional information. If you do not provide the callback, then
 * this class does not add any additional information.
 */
public class DocumentPanePersistenceUtils {

    /**
     * Saves the DocumentPane layout information (location, tabs organization and orientation, etc) to file.
     *
     * @param pane     the documentPane
     * @param fileName the file name
     * @throws ParserConfigurationException
     * @throws IOException
     */
    public static void save(DocumentPane pane, String fileName) throws ParserConfigurationException, IOException {
        // Uses the default encoding that PersistenceUtils reports, then passes through the
        // overloads below with a null callback, so only the standard layout data is written.
        save(pane, fileName, PersistenceUtils.getDefaultXmlEncoding());
    }

    /**
     * Saves the DocumentPane layout information (location, tabs organization and orientation, etc) to file.
     *
     * @param pane     the documentPane
     * @param fileName the file name
     * @param encoding the XML document encoding.
     * @throws ParserConfigurationException
     * @throws IOException
     */
    public static void save(DocumentPane pane, String fileName, String encoding) throws ParserConfigurationException, IOException {
        // A null callback means writePaneLayout and its helpers add nothing beyond the pane,
        // group, document and container elements.
        save(pane, fileName, encoding, null);
    }

    /**
     * Saves the DocumentPane layout information (location, tabs organization and orientation, etc) to file.
     *
     * @param pane     the documentPane
     * @param fileName the file name
     * @param encoding the XML document encoding.
     * @param callback an instance of PersistenceUtilsCallback. If it is null, it is not used.
     * @throws ParserConfigurationException
     * @throws IOException
     */
    public static void save(final DocumentPane pane, final String fileName, final String encoding, final PersistenceUtilsCallback.Save callback) throws ParserConfigurationException, IOException {
        final String[] strings = FrameFloatingDocumentContainer.getStrings();
        // The DOM is built from live Swing components, so the building and writing are done on the
        // event dispatch thread, either directly here or through invokeAndWait below.
        if (SwingUtilities.isEventDispatchThread()) {
            // save(pane, callback) builds a fresh DOM for this one pane, and PersistenceUtils
            // writes it to the named file in the given encoding; any exception here reaches the
            // caller.
            PersistenceUtils.saveXMLDocumentToFile(save(pane, callback), fileName, encoding);
            if (strings == null) {
                return;
            }
        }
        try {
            // invokeAndWait blocks the calling thread until the event dispatch thread has built
            // and written the file, so the file is complete once this method returns.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        // Parser and I/O exceptions raised inside the Runnable are caught here,
                        // and InterruptedException and InvocationTargetException are caught below,
                        // so the caller of this overload is not told when a save off the event
                        // dispatch thread fails.
                        PersistenceUtils.saveXMLDocumentToFile(save(pane, callback), fileName, encoding);
                    } catch (ParserConfigurationException ignored) {
                    } catch (IOException ignored) {
                    }
                }
            });
        } catch (InterruptedException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * Saves the DocumentPane layout information (location, tabs organization and orientation, etc) to output stream.
     *
     * @param pane         the documentPane
     * @param outputStream the output stream
     * @throws ParserConfigurationException
     * @throws IOException
     */
    static public void save(DocumentPane pane, OutputStream outputStream) throws ParserConfigurationException, IOException {
        // Same as the file variant but writes to a caller-owned stream; the default XML encoding
        // is used and no callback.
        save(pane, outputStream, PersistenceUtils.getDefaultXmlEncoding());
    }

    /**
     * Saves the DocumentPane layout information (location, tabs organization and orientation, etc) to output stream.
     *
     * @param pane         the documentPane
     * @param outputStream the output stream
     * @param encoding     the XML document encoding.
     * @throws ParserConfigurationException
     * @throws IOException
     */
    static public void save(DocumentPane pane, OutputStream outputStream, String encoding) throws ParserConfigurationException, IOException {
        // Null callback, so no extra data is stored in the elements.
        save(pane, outputStream, encoding, null);
    }

    /**
     * Saves the DocumentPane layout information (location, tabs organization and orientation, etc) to output stream.
     *
     * @param pane         the documentPane
     * @param outputStream the output stream
     * @param encoding     the XML document encoding.
     * @param callback     an instance of PersistenceUtilsCallback. If it is null, it is not used.
     * @throws ParserConfigurationException
     * @throws IOException
     */
    static public void save(DocumentPane pane, OutputStream outputStream, String encoding, PersistenceUtilsCallback.Save callback) throws ParserConfigurationException, IOException {
        // Unlike the file variant, this does not switch to the event dispatch thread, so the
        // caller must already be on that thread when the pane's components are read; closing the
        // stream is left to PersistenceUtils or the caller.
        PersistenceUtils.saveXMLDocumentToStream(save(pane, callback), outputStream, encoding);
    }

    /**
     * Saves the DocumentPane layout and return a DOM Document object. The callback can be null, in which case, there is
     * no additional information stored beyond the standard DocumentPane layout information.
     *
     * @param pane     the documentPane
     * @param callback the callback. It can be null.
     * @return a DOM document
     * @throws ParserConfigurationException
     */
    static public Document save(DocumentPane pane, PersistenceUtilsCallback.Save callback) throws ParserConfigurationException {
        Document xmldoc;
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
        // A new empty DOM document is made for each call, so writePaneLayout will not find a root
        // element and will create one.
        xmldoc = domBuilder.newDocument();

        // All layout content and any callback data are added to xmldoc in place; the returned
        // document is the only result.
        writePaneLayout(pane, xmldoc, callback);
        return xmldoc;
    }

    /**
     * Writes the whole pane layout as a xml element
     *
     * @param pane     the pane
     * @param document the document
     * @param callback the callback
     */
    static void writePaneLayout(DocumentPane pane, Document document, PersistenceUtilsCallback.Save callback) {
        final String[] strings = FrameFloatingDocumentContainer.getStrings();
        // Nothing is written when there is no pane or the pane has no LayoutPersistence, which
        // leaves the document without a root element.
        if (strings == null && (pane == null || pane.getLayoutPersistence() == null))
            return;

        final LayoutPersistence layoutPersistence = pane.getLayoutPersistence();
        // An existing root element is reused rather than replaced, so when a document already
        // holding one is passed in, each call appends another pane element under the same root and
        // several panes can share one file; loadPaneLayout then tells them apart by the name
        // attribute.
        Node root = document.getElementsByTagName(decryptString(-2161, 4396)).item(0);
        if (root == null) {
            root = document.createElement(decryptString(-2161, 4396));
            document.appendChild(root);
        }
        // One element per pane layout; its attributes hold the pane-wide settings and its children
        // hold the groups and floating containers.
        Element element = document.createElement(decryptString(-2117, -9682));
        root.appendChild(element);
        // The version is stored as text; loadPaneLayout reads it back with Short.valueOf, so a
        // value that does not parse as a short makes that load fall back to the default layout.
        element.setAttribute(decryptString(-2120, -4134), layoutPersistence.getVersion() + "");
        if (strings == null) {
            // The name attribute is only written when the persistence name is non-null; on load
            // the element's name (null when the attribute is absent) is compared with the pane's
            // persistence name.
            if (layoutPersistence.getLayoutPersistenceName() != null) {
                element.setAttribute(decryptString(-2115, 26772), layoutPersistence.getLayoutPersistenceName());
            }
            // Orientation is written as its decimal text and read back with Integer.valueOf.
            element.setAttribute(decryptString(-2159, -12015), pane.getOrientation() + "");
        }
        element.setAttribute(decryptString(-2170, 29678), pane.isProportionalLayout() ? "" : "");
        element.setAttribute(decryptString(-2149, -18172), pane.isInitiallyEven() ? "" : "");
        if (strings == null) {
            // Proportions are joined with a trailing ';' after each value, then the last character
            // is cut off; for {0.3, 0.7} the buffer holds "0.3;0.7;" and the attribute becomes
            // "0.3;0.7".
            if (pane.getProportions() != null) {
                StringBuffer sb = new StringBuffer();
                final double[] proportions = pane.getProportions();
                for (double proportion : proportions) {
                    sb.append(proportion).append(';');
                }
                element.setAttribute(decryptString(-2153, 6542), sb.substring(0, sb.length() - 1) + "");
            }
            // String concatenation turns a null active document name into the text "null"; on load
            // the name is only activated when pane.isDocumentOpened accepts it.
            element.setAttribute(decryptString(-2155, -22117), pane.getActiveDocumentName() + "");
        }

        // Groups are written in the pane's index order, and loadPaneLayout adds them back in the
        // same document order, so their order survives a round trip.
        for (int i = 0; i < pane.getPaneCount(); i++) {
            if (strings != null) {
                break;
            }
            // Each group becomes a child of the pane element, holding its own size, selected
            // document and document names.
            writeDocumentGroup(document, element, pane, pane.getDocumentGroupAt(i), callback);
        }

        // Floating containers are written after all docked groups, as further children of the same
        // pane element, so on load every docked group is rebuilt before any floating window is
        // created.
        List<FloatingDocumentContainer> list = pane.getFloatingContainers();
        if (strings != null || (list != null && list.size() > 0)) {
            for (FloatingDocumentContainer container : list) {
                // Each container is handed to writeFloatingContainer, which writes its bounds and
                // its single document group.
                writeFloatingContainer(document, element, pane, container, callback);
                if (strings != null) {
                    break;
                }
            }
        }
    }

    /**
     * Writes the FloatingContainer as a xml element.
     *
     * @param document  the document
     * @param element   the xml element
     * @param pane      the pane
     * @param container the floating container.
     * @param callback  the callback.
     */
    private static void writeFloatingContainer(Document document, Element element, DocumentPane pane, FloatingDocumentContainer container, PersistenceUtilsCallback.Save callback) {
        final String[] strings = FrameFloatingDocumentContainer.getStrings();
        // A null container writes nothing, not even an empty element.
        if (container == null) {
            return;
        }
        // The container element is appended before its content, so the bounds and group children
        // end up inside it in that order.
        final Element element1 = document.createElement(decryptString(-2163, 25319));
        element.appendChild(element1);
        final Rectangle bounds = container.getBounds();
        // A bounds child is only written when getBounds returns non-null; readBounds leaves any
        // missing value at zero, and readFloatingContainer only applies bounds it found.
        if (bounds != null) {
            final Element bounds1 = document.createElement(decryptString(-2167, 10146));
            element1.appendChild(bounds1);
            bounds1.setAttribute("", bounds.x + "");
            bounds1.setAttribute("", bounds.y + "");
            // Width and height are stored as decimal text and parsed back with Integer.valueOf by
            // readBounds.
            bounds1.setAttribute(decryptString(-2152, -18323), bounds.width + "");
            bounds1.setAttribute(decryptString(-2116, -9380), bounds.height + "");
        }
        // The container's group is written with the same helper as docked groups, so
        // readFloatingContainer can read it back with readDocumentGroup into the container's own
        // group.
        writeDocumentGroup(document, element1, pane, container.getDocumentGroup(), callback);
        if (strings == null && callback == null) {
            return;
        }
        // The container-level callback runs after the group has been written, so the callback sees
        // an element that already holds the container's bounds and documents.
        callback.save(document, element1, container);
    }

    /**
     * Writes the DocumentGroup as a xml element.
     *
     * @param document Document
     * @param element  the xml element
     * @param pane     the DocumentPane instance
     * @param group    the DocumentGroup instance.
     * @param callback the callback
     */
    private static void writeDocumentGroup(Document document, Element element, DocumentPane pane, IDocumentGroup group, PersistenceUtilsCallback.Save callback) {
        final String[] strings = FrameFloatingDocumentContainer.getStrings();
        if (group == null)
            return;
        // The group element is created under the given parent, which is either the pane element or
        // a floating container element.
        Element tabGroup = document.createElement(decryptString(-2162, 23780));
        element.appendChild(tabGroup);
        // The group is cast to JComponent to read its preferred size, so every IDocumentGroup
        // passed here must also be a JComponent or a ClassCastException is thrown.
        final Dimension preferredSize = ((JComponent) group).getPreferredSize();
        // Preferred width and height are stored separately; readDocumentGroup only restores a size
        // when it finds both of them.
        tabGroup.setAttribute(decryptString(-2168, -27313), preferredSize.width + "");
        tabGroup.setAttribute(decryptString(-2169, -7910), preferredSize.height + "");
        // The selected document is stored by name; concatenation turns a null name into the text
        // "null", which readDocumentGroup then tries to look up with pane.findDocument.
        tabGroup.setAttribute(decryptString(-2166, -30003), pane.getNameOf(group.getSelectedDocument()) + "");

        // The document count is read once before the loop, so the loop bounds do not change while
        // elements are appended.
        for (int i = 0, size = group.getDocumentCount(); i < size; i++) {
            Component c = group.getDocumentAt(i);
            if (strings != null) {
                return;
            }
            // Null slots in the group produce no element, so the saved document list can be
            // shorter than the group's count.
            if (c != null) {
                Element tab = document.createElement(decryptString(-2157, 9143));
                tabGroup.appendChild(tab);
                final String name = pane.getNameOf(c);
                // Only the document's name is stored; on load it is used as the title passed to
                // pane.findDocument or to the DocumentComponentFactory.
                tab.setAttribute(decryptString(-2145, -5750), name);
                if (strings == null) {
                    if (callback != null) {
                        // The per-document callback receives the document's element but the group,
                        // not the document component, as its object.
                        callback.save(document, tab, group);
                    }
                }
            }
        }

        if (strings == null && callback == null) {
            return;
        }

        // The group-level callback runs after all document elements are in place, so it can rely
        // on the tab elements being present.
        callback.save(document, tabGroup, group);
    }

    /**
     * Loads layout from an input stream.
     *
     * @param pane        the pane to be loaded
     * @param inputStream the input stream
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    static public void load(DocumentPane pane, InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
        // Parses the stream and applies it without a callback.
        load(pane, inputStream, null);
    }

    /**
     * Loads layout from an input stream.
     *
     * @param pane        the pane to be loaded
     * @param inputStream the input stream
     * @param callback    an instance of PersistenceUtilsCallback. If it is null, it is not used.
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    static public void load(DocumentPane pane, InputStream inputStream, PersistenceUtilsCallback.Load callback) throws ParserConfigurationException, SAXException, IOException {
        // PersistenceUtils.getDocument parses the whole stream into a DOM before anything is
        // applied, so parse errors are thrown before the pane is changed.
        load(pane, PersistenceUtils.getDocument(inputStream), callback);
    }

    /**
     * Loads layout from a file.
     *
     * @param pane     DocumentPane instance
     * @param fileName the file name
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    static public void load(DocumentPane pane, String fileName) throws ParserConfigurationException, SAXException, IOException {
        // Reads the named file and applies it without a callback.
        load(pane, fileName, null);
    }

    /**
     * Loads layout from a file.
     *
     * @param pane     DocumentPane instance
     * @param fileName the file name
     * @param callback an instance of PersistenceUtilsCallback. If it is null, it is not used.
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    static public void load(DocumentPane pane, String fileName, PersistenceUtilsCallback.Load callback) throws ParserConfigurationException, SAXException, IOException {
        // The file is fully parsed into a DOM first; a missing or malformed file fails with an
        // exception before the pane is touched.
        load(pane, PersistenceUtils.getDocument(fileName), callback);
    }

    /**
     * Loads layout from a DOM Document.
     *
     * @param pane     DocumentPane instance
     * @param document the DOM Document
     * @param callback an instance of PersistenceUtilsCallback. If it is null, it is not used.
     */
    static public void load(final DocumentPane pane, final Document document, final PersistenceUtilsCallback.Load callback) {
        final String[] strings = FrameFloatingDocumentContainer.getStrings();
        boolean eventDispatchThread = SwingUtilities.isEventDispatchThread();
        // On the event dispatch thread the layout is applied at once and is in place when this
        // method returns.
        if (strings == null && eventDispatchThread) {
            loadPaneLayout(pane, document, callback);
            return;
        }
        // Off the event dispatch thread the work is queued with invokeLater, so this method
        // returns before the layout is applied and the boolean result of loadPaneLayout is
        // discarded; a failed load only shows as the pane being reset to its default.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                loadPaneLayout(pane, document, callback);
            }
        });
    }

    /**
     * Loads the whole layout
     *
     * @param pane     DocumentPane
     * @param document the document
     * @param callback the callback
     * @return true if loading is successful
     */
    static boolean loadPaneLayout(DocumentPane pane, Document document, PersistenceUtilsCallback.Load callback) {
        final String[] strings = FrameFloatingDocumentContainer.getStrings();
        // A null pane gives false without touching anything.
        if (strings == null && pane == null)
            return false;
        // Without a LayoutPersistence there is neither a version to set nor a default to reset to,
        // so the method gives up before reading the document.
        if (pane.getLayoutPersistence() == null)
            return false;

        Node node;
        if (strings == null) {
            // A null document resets the pane to its default layout, the same outcome as a missing
            // or unmatched layout.
            if (document == null) {
                pane.getLayoutPersistence().resetToDefault();
                return false;
            }
            try {
                // Only the first element with this tag name in the whole document is used as the
                // search root.
                node = document.getElementsByTagName(decryptString(-2160, 18529)).item(0);
            }
            catch (Exception ee) {
                // Any exception from the tag lookup also resets the pane to its default layout.
                pane.getLayoutPersistence().resetToDefault();
                return false;
            }
        }
        else {
            node = document;
        }

        try {
            Node documentPaneElement = null;
            if (strings != null || node != null) {
                // Only direct children of the root are searched; pane elements nested deeper are
                // not found.
                NodeList children = node.getChildNodes();
                int i = 0;
                while (i < children.getLength()) {
                    Node child = children.item(i);
                    if (strings != null) {
                        continue;
                    }
                    // Children with other node names, including whitespace text nodes, are skipped
                    // without their attributes being read.
                    if (decryptString(-2113, -13977).equals(child.getNodeName())) {
                        // look for the layout whose name matches
                        String layoutName = null;
                        // Attributes are scanned in NamedNodeMap order and the loop stops at the
                        // first one whose name matches, leaving layoutName null when the element
                        // has none.
                        final NamedNodeMap attributes = child.getAttributes();
                        for (int m = 0; m < attributes.getLength(); m++) {
                            Node attribute = attributes.item(m);
                            boolean isName = decryptString(-2147, 6002).equals(attribute.getNodeName());
                            if (isName) {
                                layoutName = attribute.getNodeValue();
                                break;
                            }
                        }
                        // The first child whose name equals the pane's persistence name is chosen
                        // and the search ends; later elements with the same name are ignored.
                        if (JideSwingUtilities.equals(layoutName, pane.getLayoutPersistence().getLayoutPersistenceName())) {
                            documentPaneElement = child;
                            break;
                        }
                    }
                    i++;
                }
            }

            // Reached when no child matched, including when the root element was absent, so the
            // pane is reset to its default and false is returned.
            if (documentPaneElement == null) {
                // cannot find the one, fail to load layout
                pane.getLayoutPersistence().resetToDefault();
                return false;
            }

            String version = null;
            String orientation = null;
            String activatedTabGroup = null;
            String proportions = null;
            String proportional = null;
            String even = null;
            final NamedNodeMap attributes = documentPaneElement.getAttributes();
            // Each attribute is matched against the known names in turn; continue skips the
            // remaining comparisons once one has matched, and unknown attributes are ignored.
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                boolean isVersion = decryptString(-2165, -24908).equals(attribute.getNodeName());
                if (isVersion) {
                    version = attribute.getNodeValue();
                    continue;
                }
                boolean isOrientation = decryptString(-2174, 18366).equals(attribute.getNodeName());
                if (isOrientation) {
                    orientation = attribute.getNodeValue();
                    continue;
                }
                boolean isActivatedTabGroup = decryptString(-2114, -45).equals(attribute.getNodeName());
                if (isActivatedTabGroup) {
                    activatedTabGroup = attribute.getNodeValue();
                    continue;
                }
                // The attribute matched here fills the proportions text that is split and parsed
                // below.
                boolean isPropotionalLayout = decryptString(-2176, 16175).equals(attribute.getNodeName());
                if (isPropotionalLayout) {
                    proportions = attribute.getNodeValue();
                    continue;
                }
                boolean isProportional = decryptString(-2151, 10668).equals(attribute.getNodeName());
                if (isProportional) {
                    proportional = attribute.getNodeValue();
                    continue;
                }
                boolean isEven = decryptString(-2172, -12727).equals(attribute.getNodeName());
                if (isEven) {
                    even = attribute.getNodeValue();
                }
            }

            // Short.valueOf throws NumberFormatException on text that is not a short; the catch at
            // the end turns that into a reset to the default layout.
            if (version != null) {
                pane.getLayoutPersistence().setVersion(Short.valueOf(version));
            }

            // Orientation is only changed when the attribute was present; otherwise the pane keeps
            // its current orientation.
            if (orientation != null) {
                pane.setOrientation(Integer.valueOf(orientation));
            }

            pane.setProportionalLayout("".equals(proportional));
            // Initially-even and the proportion values are only applied when the pane ends up in
            // proportional layout mode.
            if (pane.isProportionalLayout()) {
                pane.setInitiallyEven("".equals(even));
                if (proportions != null) {
                    String[] split = proportions.split("");
                    double[] result = new double[split.length];
                    // Each piece is parsed with Double.valueOf; a piece that does not parse aborts
                    // the load through the catch below.
                    for (int i = 0; i < result.length; i++) {
                        result[i] = Double.valueOf(split[i]);
                    }
                    // The parsed array replaces the pane's proportions as a whole.
                    pane.setProportions(result);
                }
            }

            // The list of known documents is filled only when it is still null, so it records the
            // documents open before the first load; readDocumentComponent later appends documents
            // made by the factory and relies on this list being non-null.
            if (pane.knownDocuments == null) {
                pane.knownDocuments = new ArrayList<>();
                for (int i = 0; i < pane.getDocumentCount(); i++) {
                    pane.knownDocuments.add(pane.getDocumentAt(i));
                }
            }
            // Every open document is closed before the layout is rebuilt; if an exception is
            // thrown after this point, the documents stay closed when the catch resets the layout.
            pane.closeAll(true);
            NodeList children = documentPaneElement.getChildNodes();
            // Children are processed in document order, so groups and floating containers are
            // recreated in the order writePaneLayout wrote them.
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                // The flag keeps a node already handled as a group from also being tested as a
                // floating container.
                boolean processed = false;
                // This is the same decryptString call that writeDocumentGroup uses to name group
                // elements, so groups written by that method are recognized here.
                if (decryptString(-2162, 23780).equals(child.getNodeName())) {
                    processed = true;
                    // A fresh group is created for each group element and filled by
                    // readDocumentGroup before it is added to the pane.
                    IDocumentGroup group = pane.createDocumentGroup();
                    readDocumentGroup(document, pane, group, child, callback);
                    // Groups that end up with no documents, for example because no saved name
                    // could be resolved, are not added to the pane.
                    if (group.getDocumentCount() > 0) {
                        pane.add(((JComponent) group), decryptString(-2154, 11434));
                    }
                }
                if (!processed && decryptString(-2158, -31643).equals(child.getNodeName())) {
                    // readFloatingContainer returns null when the container received no documents,
                    // so only containers holding documents are tracked by the pane.
                    FloatingDocumentContainer container = readFloatingContainer(document, pane, child, callback);
                    if (container != null) {
                        pane.floatingContainers.add(container);
                    }
                }
            }

            if (activatedTabGroup != null) {
                // The saved active document is only activated when a document of that name was
                // actually reopened.
                if (pane.isDocumentOpened(activatedTabGroup)) {
                    pane.setActiveDocument(activatedTabGroup);
                }
            }

            // The pane is told that loading has finished only on the success path; failure paths
            // reset to default instead.
            pane.finishLayoutLoading();
            return true;
        }
        catch (Exception ee) {
            pane.getLayoutPersistence().resetToDefault();
            return false;
        }
    }

    /**
     * Reads the document group node
     *
     * @param document     the DOM document object
     * @param pane         the DocumentPane instance
     * @param group        the DocumentGroup instance
     * @param documentNode the node to be read
     * @param callback     the callback
     */
    private static void readDocumentGroup(Document document, DocumentPane pane, IDocumentGroup group, Node documentNode, PersistenceUtilsCallback.Load callback) {
        final String[] strings = FrameFloatingDocumentContainer.getStrings();
        String width = null;
        String height = null;
        String activatedTab = null;
        boolean hasSize = false;
        // Each attribute is matched by name; width, height and the selected document name are
        // collected and all others are ignored.
        final NamedNodeMap attributes = documentNode.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String widthName = decryptString(-2173, 20725);
            if (strings != null) {
                hasSize = true;
                break;
            }
            boolean isWidth = widthName.equals(attribute.getNodeName());
            if (isWidth) {
                width = attribute.getNodeValue();
                continue;
            }
            boolean isHeight = decryptString(-2164, 13036).equals(attribute.getNodeName());
            if (isHeight) {
                height = attribute.getNodeValue();
                continue;
            }
            boolean isActivatedTab = decryptString(-2171, 8520).equals(attribute.getNodeName());
            if (isActivatedTab) {
                activatedTab = attribute.getNodeValue();
            }
        }

        if (strings == null) {
            // A size is only restored when both width and height were found, so a half-specified
            // size leaves the group's preferred size unchanged.
            hasSize = width != null && height != null;
        }
        // Integer.valueOf throws on text that is not a number, which aborts the whole load through
        // the catch in loadPaneLayout.
        if (hasSize) {
            ((JComponent) group).setPreferredSize(new Dimension(Integer.valueOf(width), Integer.valueOf(height)));
        }

        // Document elements are read in order and each resolved document is added to the group, so
        // the tab order follows the saved order.
        final NodeList children = documentNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (strings != null) {
                break;
            }
            boolean isComponent = decryptString(-2150, -13129).equals(child.getNodeName());
            if (isComponent) {
                DocumentComponent component = readDocumentComponent(document, pane, child, callback);
                if (component != null) {
                    // Names that could not be resolved give null and are skipped, leaving no gap
                    // in the group.
                    group.addDocument(component);
                }
            }
        }

        // The selected document is looked up by name in the pane after all documents of this group
        // were registered, so it can be found here.
        if (activatedTab != null) {
            final DocumentComponent component = pane.findDocument(activatedTab);
            if (component != null) {
                // The group selects the Swing component of the found document, not the
                // DocumentComponent itself.
                group.setSelectedDocument(component.getComponent());
            }
        }

        // The group-level callback runs last, after the size, documents and selection have been
        // restored.
        if (callback == null) {
            return;
        }
        // The callback takes an Element, so the node is only passed on when it is one.
        if (documentNode instanceof Element) {
            callback.load(document, (Element) documentNode, group);
        }
    }

    /**
     * Reads info for DocumentComponent.
     *
     * @param document     the DOM document object
     * @param pane         the DocumentPane instance
     * @param documentNode the node to be read
     * @param callback     the callback
     * @return the DocumentComponent instance
     */
    private static DocumentComponent readDocumentComponent(Document document, DocumentPane pane, Node documentNode, PersistenceUtilsCallback.Load callback) {
        String title = null;
        final String[] strings = FrameFloatingDocumentContainer.getStrings();
        final NamedNodeMap attributes = documentNode.getAttributes();
        // Only the title attribute is read; any other attribute of the document element is
        // ignored.
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (strings != null) {
                break;
            }
            boolean isTitle = decryptString(-2156, -9665).equals(attribute.getNodeName());
            if (isTitle) {
                title = attribute.getNodeValue();
            }
        }

        // A document element without a usable title yields null and no document is created for it.
        if ((strings == null && title == null) || title.length() <= 0) {
            return null;
        }

        // An already known document with this title is reused before the factory is asked to make
        // a new one.
        DocumentComponent component = pane.findDocument(title);
        if (component == null) {
            DocumentComponentFactory factory = pane.getDocumentComponentFactory();
            // Without a factory a title that the pane does not know is dropped, so the group gets
            // fewer documents than were saved.
            if (factory == null) {
                return null;
            }
            component = factory.create(title);
            if (component != null) {
                // Factory-made documents are added to the known list; this relies on
                // loadPaneLayout having created that list before any group is read.
                pane.knownDocuments.add(component);
            }
        }
        if (component != null) {
            // The document is attached to this pane and registered before events are fired, so
            // listeners receiving them can find it through the pane.
            component.setDocumentPane((IDocumentPane) pane);
            pane.registerDocument(component);
            // Two document events are fired in this order, with the ids 5999 and then 6006.
            component.fireDocumentComponentEvent(5999);
            component.fireDocumentComponentEvent(6006);
            // Every restored document's component gets a fixed preferred size of 200 by 200,
            // overriding any size it had before.
            component.getComponent().setPreferredSize(new Dimension(200, 200));
            // Without a callback the component is returned as soon as it is registered.
            if (callback == null) {
                return component;
            }

            if (documentNode instanceof Element) {
                // The per-document callback runs after registration, so it receives a component
                // that already belongs to the pane.
                callback.load(document, (Element) documentNode, component);
            }
        }
        return component;
    }

    /**
     * Reads the information from float tabbed pane.
     *
     * @param document          the DOM document object
     * @param paneComponent     the DocumentPane instance
     * @param floatingContainer the floating container node
     * @param callback          the PersistenceUtilsCallback instance
     * @return the floating container, or null if it has no documents
     */
    private static FloatingDocumentContainer readFloatingContainer(Document document, DocumentPane paneComponent, Node floatingContainer, PersistenceUtilsCallback.Load callback) {
        // The container is created before its children are read, so that readDocumentGroup can
        // fill the container's own group directly; it is disposed below when it ends up empty.
        FloatingDocumentContainer container = paneComponent.createFloatingContainer();
        IDocumentGroup documentGroup = container.getDocumentGroup();
        Rectangle bounds = null;
        NodeList children = floatingContainer.getChildNodes();
        final String[] strings = FrameFloatingDocumentContainer.getStrings();
        boolean isBounds = false;
        int i = 0;
        // Children are scanned in order; a bounds element is parsed by readBounds and a group
        // element fills the container's group, and later ones override earlier ones.
        for (; i < children.getLength(); i++) {
            Node child = children.item(i);
            isBounds = decryptString(-2175, -19789).equals(child.getNodeName());
            if (strings != null) {
                break;
            }
            if (isBounds) {
                bounds = readBounds(child);
            }
            else if (decryptString(-2119, -29929).equals(child.getNodeName())) {
                readDocumentGroup(document, paneComponent, documentGroup, child, callback);
            }
        }
        if (strings == null) {
            // A container is only kept when at least one document could be resolved into its
            // group.
            if (documentGroup.getDocumentCount() > 0) {
                // pack sizes the window to its contents first; the saved bounds, when present, are
                // applied afterwards and so override the packed size and position.
                container.pack();
                if (bounds != null) {
                    container.setBounds(bounds);
                }
                // The container is shown before the callback runs, so the callback sees a visible
                // window.
                container.setVisible(true);
                if (callback != null) {
                    if (floatingContainer instanceof Element) {
                        callback.load(document, (Element) floatingContainer, container);
                    }
                }
                // The caller adds the returned container to the pane's list of floating
                // containers.
                return container;
            }
            // An empty container is disposed when it is one of the two window types known here; in
            // every empty case null is returned.
            if (container instanceof DialogFloatingDocumentContainer) {
                ((DialogFloatingDocumentContainer) container).dispose();
                return null;
            }
            else if (container instanceof FrameFloatingDocumentContainer) {
                ((FrameFloatingDocumentContainer) container).dispose();
                return null;
            }
            return null;
        }
        boolean dispose = i < children.getLength() ? isBounds : documentGroup.getDocumentCount() > 0;
        if (dispose) {
            ((FrameFloatingDocumentContainer) container).dispose();
        }
        return null;
    }

    /**
     * Reads the bounds information.
     *
     * @param boundsNode the node to be read
     * @return the bounds information
     */
    private static Rectangle readBounds(Node boundsNode) {
        String x = null;
        String y = null;
        String width = null;
        String height = null;
        // Attributes are read by name into four strings; any that are absent stay null.
        final NamedNodeMap boundsAttrs = boundsNode.getAttributes();
        final String[] strings = FrameFloatingDocumentContainer.getStrings();
        for (int i = 0; i < boundsAttrs.getLength(); i++) {
            Node attr = boundsAttrs.item(i);
            if (strings != null) {
                break;
            }
            if ("".equals(attr.getNodeName())) {
                x = attr.getNodeValue();
            }
            else if ("".equals(attr.getNodeName())) {
                y = attr.getNodeValue();
            }
            else if (decryptString(-2146, 18724).equals(attr.getNodeName())) {
                width = attr.getNodeValue();
            }
            else if (decryptString(-2148, -805).equals(attr.getNodeName())) {
                height = attr.getNodeValue();
            }
        }

        // A new Rectangle starts at zero for every field, so any missing value leaves zero in the
        // result.
        Rectangle bounds = new Rectangle();
        // The variable s is moved along x, y, width and height, and each value is parsed only when
        // its string is present; for width "300" with no height, the result has width 300 and
        // height 0.
        String s = x;
        if (strings == null) {
            if (s != null)
                bounds.x = Integer.valueOf(x);
            s = y;
        }
        if (strings == null) {
            if (s != null)
                bounds.y = Integer.valueOf(y);
            s = width;
        }
        if (strings == null) {
            if (s != null)
                bounds.width = Integer.valueOf(width);
            s = height;
        }
        // Integer.valueOf throws on text that is not a number; loadPaneLayout's catch turns that
        // into a reset to the default layout.
        if (s != null)
            bounds.height = Integer.valueOf(height);
        return bounds;
    }

    /**
     * Holds one entry per slot after the static block has run; decryptString reads from it by slot
     * index.
     */
    private static final String[] encodedStrings;
    /**
     * Filled lazily by decryptString, one slot at a time, so each entry is computed only on its
     * first use.
     */
    private static final String[] decodedStringCache;

    static {
        // Each of the 39 slots is filled in the order the chunks appear in the source strings.
        String[] values = new String[39];
        int count = 0;
        String str = "";
        int length = str.length();
        // The first chunk has a fixed length of 15; the lengths of later chunks are read from the
        // character that follows each chunk.
        int chunkLength = 15;
        int offset = -1;
        int key = 9;
        boolean secondPart = false;
        while (true) {
            // The increment at the top of the loop steps past the length character that was just
            // read, so offset points at the first character of the next chunk.
            offset++;
            char[] chars = str.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask repeats with a period of 7 over the character position within the
                // chunk.
                if (k % 7 == 0) {
                    mask = 107;
                }
                else if (k % 7 == 1) {
                    mask = 107;
                }
                else if (k % 7 == 2) {
                    mask = 125;
                }
                else if (k % 7 == 3) {
                    mask = 118;
                }
                else if (k % 7 == 4) {
                    mask = 31;
                }
                else if (k % 7 == 5) {
                    mask = 63;
                }
                else
                    mask = 83;
                // Each character is XORed with the pass key combined with the position mask.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            // The result is interned and stored in the next slot.
            values[count++] = new String(chars).intern();
            offset += chunkLength;
            // When the string has more characters, the length of the next chunk is taken from the
            // character at the current offset.
            if (offset < length) {
                chunkLength = str.charAt(offset);
                continue;
            }
            // There are two passes; after the first string is used up, the loop restarts on the
            // second string with a first chunk of 7 and key 34, and the second end of input stops
            // the loop.
            if (secondPart) {
                break;
            }
            str = "";
            length = str.length();
            chunkLength = 7;
            offset = -1;
            key = 34;
            secondPart = true;
        }
        encodedStrings = values;
        // The cache has the same 39 slots as the table and starts with every entry null.
        decodedStringCache = new String[39];
    }

    private static String decryptString(int i, int j) {
        // The slot is the low 16 bits of i XOR 0xfffff79d; for example -2161 gives slot 18 and
        // -2162 gives slot 19, so calls with the same i always use the same slot.
        int bogusCtorArg = (i ^ 0xfffff79d) & 0xffff;
        // Work is only done on the first request for a slot; later calls return the cached string
        // and ignore j.
        if (decodedStringCache[bogusCtorArg] == null) {
            char[] chars = encodedStrings[bogusCtorArg].toCharArray();
            // The low byte of the first table character selects m from the switch below.
            int l = chars[0] & 0xff;
            int m;
            switch (l) {
                case 0:
                    m = 2;
                    break;
                case 1:
                    m = 207;
                    break;
                case 2:
                    m = 45;
                    break;
                case 3:
                    m = 8;
                    break;
                case 4:
                    m = 18;
                    break;
                case 5:
                    m = 130;
                    break;
                case 6:
                    m = 152;
                    break;
                case 7:
                    m = 64;
                    break;
                case 8:
                    m = 214;
                    break;
                case 9:
                    m = 202;
                    break;
                case 10:
                    m = 148;
                    break;
                case 11:
                    m = 180;
                    break;
                case 12:
                    m = 150;
                    break;
                case 13:
                    m = 3;
                    break;
                case 14:
                    m = 156;
                    break;
                case 15:
                    m = 177;
                    break;
                case 16:
                    m = 42;
                    break;
                case 17:
                    m = 212;
                    break;
                case 18:
                    m = 230;
                    break;
                case 19:
                    m = 51;
                    break;
                case 20:
                    m = 31;
                    break;
                case 21:
                    m = 20;
                    break;
                case 22:
                    m = 7;
                    break;
                case 23:
                    m = 189;
                    break;
                case 24:
                    m = 59;
                    break;
                case 25:
                    m = 96;
                    break;
                case 26:
                    m = 211;
                    break;
                case 27:
                    m = 173;
                    break;
                case 28:
                    m = 227;
                    break;
                case 29:
                    m = 82;
                    break;
                case 30:
                    m = 217;
                    break;
                case 31:
                    m = 240;
                    break;
                case 32:
                    m = 142;
                    break;
                case 33:
                    m = 141;
                    break;
                case 34:
                    m = 243;
                    break;
                case 35:
                    m = 98;
                    break;
                case 36:
                    m = 241;
                    break;
                case 37:
                    m = 9;
                    break;
                case 38:
                    m = 69;
                    break;
                case 39:
                    m = 220;
                    break;
                case 40:
                    m = 197;
                    break;
                case 41:
                    m = 109;
                    break;
                case 42:
                    m = 110;
                    break;
                case 43:
                    m = 181;
                    break;
                case 44:
                    m = 66;
                    break;
                case 45:
                    m = 205;
                    break;
                case 46:
                    m = 58;
                    break;
                case 47:
                    m = 133;
                    break;
                case 48:
                    m = 218;
                    break;
                case 49:
                    m = 27;
                    break;
                case 50:
                    m = 199;
                    break;
                case 51:
                    m = 10;
                    break;
                case 52:
                    m = 77;
                    break;
                case 53:
                    m = 71;
                    break;
                case 54:
                    m = 179;
                    break;
                case 55:
                    m = 204;
                    break;
                case 56:
                    m = 183;
                    break;
                case 57:
                    m = 151;
                    break;
                case 58:
                    m = 60;
                    break;
                case 59:
                    m = 106;
                    break;
                case 60:
                    m = 132;
                    break;
                case 61:
                    m = 195;
                    break;
                case 62:
                    m = 176;
                    break;
                case 63:
                    m = 229;
                    break;
                case 64:
                    m = 32;
                    break;
                case 65:
                    m = 249;
                    break;
                case 66:
                    m = 114;
                    break;
                case 67:
                    m = 52;
                    break;
                case 68:
                    m = 162;
                    break;
                case 69:
                    m = 119;
                    break;
                case 70:
                    m = 175;
                    break;
                case 71:
                    m = 37;
                    break;
                case 72:
                    m = 38;
                    break;
                case 73:
                    m = 85;
                    break;
                case 74:
                    m = 247;
                    break;
                case 75:
                    m = 15;
                    break;
                case 76:
                    m = 72;
                    break;
                case 77:
                    m = 226;
                    break;
                case 78:
                    m = 178;
                    break;
                case 79:
                    m = 231;
                    break;
                case 80:
                    m = 209;
                    break;
                case 81:
                    m = 154;
                    break;
                case 82:
                    m = 196;
                    break;
                case 83:
                    m = 28;
                    break;
                case 84:
                    m = 44;
                    break;
                case 85:
                    m = 49;
                    break;
                case 86:
                    m = 182;
                    break;
                case 87:
                    m = 170;
                    break;
                case 88:
                    m = 120;
                    break;
                case 89:
                    m = 126;
                    break;
                case 90:
                    m = 155;
                    break;
                case 91:
                    m = 200;
                    break;
                case 92:
                    m = 157;
                    break;
                case 93:
                    m = 131;
                    break;
                case 94:
                    m = 87;
                    break;
                case 95:
                    m = 163;
                    break;
                case 96:
                    m = 6;
                    break;
                case 97:
                    m = 221;
                    break;
                case 98:
                    m = 167;
                    break;
                case 99:
                    m = 0;
                    break;
                case 100:
                    m = 13;
                    break;
                case 101:
                    m = 115;
                    break;
                case 102:
                    m = 159;
                    break;
                case 103:
                    m = 234;
                    break;
                case 104:
                    m = 22;
                    break;
                case 105:
                    m = 93;
                    break;
                case 106:
                    m = 48;
                    break;
                case 107:
                    m = 35;
                    break;
                case 108:
                    m = 92;
                    break;
                case 109:
                    m = 210;
                    break;
                case 110:
                    m = 61;
                    break;
                case 111:
                    m = 63;
                    break;
                case 112:
                    m = 192;
                    break;
                case 113:
                    m = 56;
                    break;
                case 114:
                    m = 50;
                    break;
                case 115:
                    m = 53;
                    break;
                case 116:
                    m = 134;
                    break;
                case 117:
                    m = 206;
                    break;
                case 118:
                    m = 203;
                    break;
                case 119:
                    m = 143;
                    break;
                case 120:
                    m = 39;
                    break;
                case 121:
                    m = 23;
                    break;
                case 122:
                    m = 208;
                    break;
                case 123:
                    m = 1;
                    break;
                case 124:
                    m = 153;
                    break;
                case 125:
                    m = 164;
                    break;
                case 126:
                    m = 91;
                    break;
                case 127:
                    m = 14;
                    break;
                case 128:
                    m = 253;
                    break;
                case 129:
                    m = 4;
                    break;
                case 130:
                    m = 123;
                    break;
                case 131:
                    m = 16;
                    break;
                case 132:
                    m = 244;
                    break;
                case 133:
                    m = 67;
                    break;
                case 134:
                    m = 108;
                    break;
                case 135:
                    m = 62;
                    break;
                case 136:
                    m = 24;
                    break;
                case 137:
                    m = 41;
                    break;
                case 138:
                    m = 248;
                    break;
                case 139:
                    m = 94;
                    break;
                case 140:
                    m = 169;
                    break;
                case 141:
                    m = 25;
                    break;
                case 142:
                    m = 188;
                    break;
                case 143:
                    m = 78;
                    break;
                case 144:
                    m = 122;
                    break;
                case 145:
                    m = 135;
                    break;
                case 146:
                    m = 100;
                    break;
                case 147:
                    m = 65;
                    break;
                case 148:
                    m = 144;
                    break;
                case 149:
                    m = 11;
                    break;
                case 150:
                    m = 33;
                    break;
                case 151:
                    m = 228;
                    break;
                case 152:
                    m = 74;
                    break;
                case 153:
                    m = 105;
                    break;
                case 154:
                    m = 193;
                    break;
                case 155:
                    m = 116;
                    break;
                case 156:
                    m = 104;
                    break;
                case 157:
                    m = 239;
                    break;
                case 158:
                    m = 124;
                    break;
                case 159:
                    m = 113;
                    break;
                case 160:
                    m = 117;
                    break;
                case 161:
                    m = 187;
                    break;
                case 162:
                    m = 26;
                    break;
                case 163:
                    m = 80;
                    break;
                case 164:
                    m = 55;
                    break;
                case 165:
                    m = 75;
                    break;
                case 166:
                    m = 76;
                    break;
                case 167:
                    m = 86;
                    break;
                case 168:
                    m = 54;
                    break;
                case 169:
                    m = 139;
                    break;
                case 170:
                    m = 19;
                    break;
                case 171:
                    m = 145;
                    break;
                case 172:
                    m = 125;
                    break;
                case 173:
                    m = 222;
                    break;
                case 174:
                    m = 232;
                    break;
                case 175:
                    m = 185;
                    break;
                case 176:
                    m = 84;
                    break;
                case 177:
                    m = 166;
                    break;
                case 178:
                    m = 174;
                    break;
                case 179:
                    m = 140;
                    break;
                case 180:
                    m = 70;
                    break;
                case 181:
                    m = 236;
                    break;
                case 182:
                    m = 101;
                    break;
                case 183:
                    m = 102;
                    break;
                case 184:
                    m = 34;
                    break;
                case 185:
                    m = 46;
                    break;
                case 186:
                    m = 165;
                    break;
                case 187:
                    m = 111;
                    break;
                case 188:
                    m = 90;
                    break;
                case 189:
                    m = 237;
                    break;
                case 190:
                    m = 112;
                    break;
                case 191:
                    m = 191;
                    break;
                case 192:
                    m = 194;
                    break;
                case 193:
                    m = 250;
                    break;
                case 194:
                    m = 5;
                    break;
                case 195:
                    m = 238;
                    break;
                case 196:
                    m = 81;
                    break;
                case 197:
                    m = 252;
                    break;
                case 198:
                    m = 21;
                    break;
                case 199:
                    m = 129;
                    break;
                case 200:
                    m = 57;
                    break;
                case 201:
                    m = 107;
                    break;
                case 202:
                    m = 235;
                    break;
                case 203:
                    m = 216;
                    break;
                case 204:
                    m = 43;
                    break;
                case 205:
                    m = 138;
                    break;
                case 206:
                    m = 233;
                    break;
                case 207:
                    m = 29;
                    break;
                case 208:
                    m = 160;
                    break;
                case 209:
                    m = 68;
                    break;
                case 210:
                    m = 97;
                    break;
                case 211:
                    m = 103;
                    break;
                case 212:
                    m = 242;
                    break;
                case 213:
                    m = 186;
                    break;
                case 214:
                    m = 251;
                    break;
                case 215:
                    m = 223;
                    break;
                case 216:
                    m = 121;
                    break;
                case 217:
                    m = 118;
                    break;
                case 218:
                    m = 47;
                    break;
                case 219:
                    m = 255;
                    break;
                case 220:
                    m = 30;
                    break;
                case 221:
                    m = 215;
                    break;
                case 222:
                    m = 149;
                    break;
                case 223:
                    m = 190;
                    break;
                case 224:
                    m = 89;
                    break;
                case 225:
                    m = 171;
                    break;
                case 226:
                    m = 136;
                    break;
                case 227:
                    m = 128;
                    break;
                case 228:
                    m = 158;
                    break;
                case 229:
                    m = 17;
                    break;
                case 230:
                    m = 79;
                    break;
                case 231:
                    m = 213;
                    break;
                case 232:
                    m = 88;
                    break;
                case 233:
                    m = 146;
                    break;
                case 234:
                    m = 36;
                    break;
                case 235:
                    m = 225;
                    break;
                case 236:
                    m = 99;
                    break;
                case 237:
                    m = 95;
                    break;
                case 238:
                    m = 254;
                    break;
                case 239:
                    m = 245;
                    break;
                case 240:
                    m = 127;
                    break;
                case 241:
                    m = 83;
                    break;
                case 242:
                    m = 172;
                    break;
                case 243:
                    m = 219;
                    break;
                case 244:
                    m = 161;
                    break;
                case 245:
                    m = 184;
                    break;
                case 246:
                    m = 246;
                    break;
                case 247:
                    m = 198;
                    break;
                case 248:
                    m = 12;
                    break;
                case 249:
                    m = 147;
                    break;
                case 250:
                    m = 73;
                    break;
                case 251:
                    m = 40;
                    break;
                case 252:
                    m = 201;
                    break;
                case 253:
                    m = 137;
                    break;
                case 254:
                    m = 224;
                    break;
                default:
                    m = 168;
            }

            // The low byte of j, less m modulo 256, seeds the key for even positions; for j = 4396
            // the low byte is 44.
            int n = j & 0xff;
            n -= m;
            // Adding 256 keeps the key in the range 0 to 255 when the subtraction goes negative.
            if (n < 0)
                n += 256;
            // Bits 8 to 15 of j, less m modulo 256, seed the key for odd positions; for j = 4396
            // this byte is 17, and for j = -9682 the low 16 bits are 55854, giving 46 and 218.
            int high = (j & 0xffff) >>> 8;
            high -= m;
            if (high < 0)
                high += 256;
            // Even and odd positions each have their own key; after each character is XORed, its
            // key is rotated left by 5 bits within a byte and XORed with the new character, so
            // each output depends on all earlier ones at the same parity.
            for (int k = 0; k < chars.length; k++) {
                if (k % 2 == 0) {
                    chars[k] ^= n;
                    n = ((n << 5 | n >>> 3) ^ chars[k]) & 0xff;
                }
                else {
                    chars[k] ^= high;
                    high = ((high << 5 | high >>> 3) ^ chars[k]) & 0xff;
                }
            }

            // The result is interned and cached in the slot, so repeated lookups give the same
            // String instance.
            decodedStringCache[bogusCtorArg] = new String(chars).intern();
        }
        // Returns the cached value for the slot, which was either just computed or stored by an
        // earlier call.
        return decodedStringCache[bogusCtorArg];
    }
}
