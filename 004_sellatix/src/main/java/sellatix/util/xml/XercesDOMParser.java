package sellatix.util.xml;

import sellatix.cms.model.CTCUserException;
import sellatix.util.KDebug;
import sellatix.util.Preferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Apache Xerces implementation of the abstract DOM parser base class with
 * support for specifying an XML schema to validate against.
 *
 * configuration options: the "xml.jaxp" preference of "ctc" selects the JAXP
 * way of specifying the schema instead of the Xerces way.
 */
public class XercesDOMParser extends AbstractDOMParser
        implements org.xml.sax.EntityResolver {

    static Class[] ExceptionCtorParmTypes = {String.class};
    /**
     * Whether to use the JAXP way of specifying the schema instead of the
     * Xerces way.
     */
    protected static final boolean doJaxp = Preferences.instance().getBoolean("ctc", "xml.jaxp", false);

    /**
     * Name of the default (builtin) schema.
     */
    protected static final String DEFAULT_SCHEMA_FILE = "CTCSchema.xsd";

    /**
     * Xerces property giving the location of a schema without a target
     * namespace.
     */
    protected static final String NO_NS_SCHEMA_LOCATION_ATTR = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

    /**
     * Schema contents handed out by the entity resolver.
     */
    protected byte[] schemaBytes;

    /**
     * Location of the schema in use.
     *
     * @see #getSchema() used for reporting/diagnostic purposes
     */
    protected java.net.URL schemaUrl;

    public static XercesDOMParser instance(String schema, URL xmlFile,
            Class parserClass) throws CTCUserException {
        return instance(schema, xmlFile, null, parserClass);
    }

    public static XercesDOMParser instance(URL xmlUrl,
            Class parserClass) throws CTCUserException {
        return instance(xmlUrl, null, parserClass);
    }

    public static XercesDOMParser instance(String _schema, URL xmlUrl)
            throws CTCUserException {
        return instance(xmlUrl);
    }

    /*
     * Convenience accessor method creating an instance of this DOM parser
     * rather than one of its subclasses
     */
    public static XercesDOMParser instance(URL xmlUrl)
            throws CTCUserException {
        return instance(xmlUrl, null, null);
    }

    /**
     * The schema argument is ignored here and in the other schema-taking overloads.
     */
    public static XercesDOMParser instance(String schema, URL xmlFile, KDebug db, Class parserClass)
            throws CTCUserException {
        return instance(xmlFile, db, parserClass);
    }

    public static XercesDOMParser instance(URL xmlUrl,
            KDebug db, Class parserClass) throws CTCUserException {

        // A null parser class, or one without a declared (URL, KDebug) constructor, falls back to
        // a plain XercesDOMParser.
        Constructor ctor = getCtor(parserClass);
        XercesDOMParser parser = null;

        try {
            if (ctor == null) {
                parser = new XercesDOMParser(xmlUrl, db);
            } else {
                Exception re = null;

                try {
                    // The subclass constructor may be protected or private, so access checks are
                    // lifted before invoking it.
                    ctor.setAccessible(true);
                    parser = (XercesDOMParser) ctor.newInstance(xmlUrl, db);
                } catch (InstantiationException ex) {
                    re = ex;
                } catch (IllegalAccessException ex) {
                    re = ex;
                } catch (InvocationTargetException ex) {
                    re = ex;
                } catch (IllegalArgumentException ex) {
                    re = ex;
                }

                // Every reflective failure is reported the same way, with the cause attached.
                if (re != null) {
                    throw new CTCUserException("creating " + "XercesDOMParser subclass instance failed", re);
                }
            }

        } catch (RuntimeException e) {
            // Rebuilds the runtime exception as the same class with the XML URL prefixed to its
            // message; if that class has no public (String) constructor, the original is rethrown
            // unchanged.
            RuntimeException wrapped;
            try {
                String exMsg = "(" + xmlUrl + ") " + e.getMessage();
                // The rebuilt exception keeps only the message, so the original cause and stack
                // trace are dropped.
                wrapped = (e.getClass().getDeclaredConstructor(ExceptionCtorParmTypes)).newInstance(exMsg);
            } catch (Exception ex) {
                throw e;
            }
            throw wrapped;
        }

        if (db != null && db.on()) {
            db.println("parser class: " + parser.getClass().getName());
        }

        return parser;
    }

    public static XercesDOMParser instance(String _schema,
            URL xmlUrl, KDebug db) throws CTCUserException {
        return instance(xmlUrl, db);
    }

    public static XercesDOMParser instance(URL xmlUrl,
            KDebug db) throws CTCUserException {
        return instance(xmlUrl, db, null);
    }

    protected XercesDOMParser(URL xmlUrl, KDebug db) throws CTCUserException {
        super(xmlUrl, db);
    } //XercesDOMParser()

    protected void enableSchema(boolean bFlag) {
        try {
            // An unsupported attribute is only logged, so parsing goes on without schema
            // validation.
            factory.setAttribute("http://apache.org/xml/features/validation/schema",
                    bFlag ? Boolean.TRUE : Boolean.FALSE);
        } catch (IllegalArgumentException ae) // schema not supported
        {
            if ((db != null) && db.on()) {
                db.printStackTrace(ae);
            }
        }
    } //enableSchema()

    protected void enableSchema() {
        enableSchema(true);
    } //enableSchema()

    protected void disableSchema() {
        enableSchema(false);
    } //disableSchema()

    protected static java.net.URL getSchemaURL(String schema) {
        if (schema == null) {
            return null;
        }

        java.net.URL scUrl = null;
        // An existing local path becomes a file URL with backslashes turned into slashes; anything
        // else must already be a valid URL.
        java.io.File scFile = new java.io.File(schema);

        try {
            if (scFile.exists()) {
                scUrl = new java.net.URL("file", "",
                        schema.replace('\\', '/'));
            } else {
                scUrl = new java.net.URL(schema);
            }
        } catch (java.net.MalformedURLException mue) {
            // On a malformed URL this logs and returns null.
            db.printStackTrace(mue);
        }

        return scUrl;
    } //getSchemaURL()

    protected void setSchemaProp(String property) {
        try {
            // The schema language has to be set together with the location, or the location
            // attribute is not read as an XML Schema.
            factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                    "http://www.w3.org/2001/XMLSchema");
            factory.setAttribute(NO_NS_SCHEMA_LOCATION_ATTR, property);
        } catch (IllegalArgumentException ae) // schema not supported
        {
            if ((db != null) && db.on()) {
                db.printStackTrace(ae);
            }
        }
    } //setSchemaProp()

    protected String getSchemaProp() {
        return (String) factory.getAttribute(NO_NS_SCHEMA_LOCATION_ATTR);
    } //getSchemaProp()

    public String getSchema() {
        return (schemaUrl == null) ? null : schemaUrl.toExternalForm();
    }

    /**
     * Convenience accessor method for simple check of whether explicit schema
     * specified or not.*
     *
     * @return schema URL
     */
    public URL getSchemaURL() {
        return schemaUrl;
    }

    /**
     * Sets the schema location to be validated against.*
     *
     * @param schema URL of the schema to validate against, or null for the
     * default schema
     */
    protected void setSchema(URL schema) throws CTCUserException {

        if (schema == null) {
            setSchema((String) null);
        } else {
            // Only the path part of the URL is passed on, so the scheme and host are dropped
            // before the schema is located.
            setSchema(schema.getPath());
        }
    } //setSchema()

    protected void setSchema(String schema)
            throws CTCUserException {
        setSchema(schema, null);
    } //setSchema()

    protected void setSchema(String schema, KDebug db)
            throws CTCUserException {
        // A null schema selects the built-in schema file name.
        String schemaName = (schema == null) ? DEFAULT_SCHEMA_FILE : schema;

        if (doJaxp) {
            setJaxpSchema(schemaName, db);
        } else { // xerces way of specifying location
            setXercesSchema(schemaName, db);
        }
    } //setSchema()

    protected void setJaxpSchema(String schema, KDebug db)
            throws CTCUserException {
        if (db != null) {
            db.println("NOT support until the updated "
                    + "JAXP API is available in JDK 1.5");
        }
    }

    protected void setXercesSchema(String schema, KDebug db)
            throws CTCUserException {

        try {
            // Turn on schema support
            enableSchema();

            if (db != null) {
                db.println("Using explicit schema url");
            } else {
                System.out.println("Using explicit schema url: " + schema);
            }

            setSchemaProp(schema);
            BufferedInputStream bs = null;

            try {
                // Only "file:" and "http:" prefixes count as absolute; any other string, including
                // "https:" URLs, is treated as a file path.
                if (schema.startsWith("file:") || schema.startsWith("http:")) {
                    schemaUrl = new java.net.URL(schema);
                } else { // relative path
                    schemaUrl = new java.net.URL("file", "", schema);
                }

                // The schema is read until end of stream, so an unknown content length and short
                // reads are both handled.
                bs = new BufferedInputStream(schemaUrl.openStream());
                java.io.ByteArrayOutputStream schemaOut = new java.io.ByteArrayOutputStream();
                byte[] readBuf = new byte[4096];
                for (int n; (n = bs.read(readBuf)) != -1; ) {
                    schemaOut.write(readBuf, 0, n);
                }
                schemaBytes = schemaOut.toByteArray();
            } catch (java.io.IOException ie) {
                throw new CTCUserException("(" + schemaUrl + ") IOException in XercesDOMParser constructor trying to read schema: " + ie.getMessage());
            } catch (Exception ae) {
                throw new CTCUserException("Exception in XercesDOMParser constructor trying to read schema: " + ae.getMessage()
                        + "\nCheck that the " + DEFAULT_SCHEMA_FILE + " file is in a schema directory "
                        + "in the classpath.");
            } finally {
                if (bs != null) {
                    try {
                        bs.close();
                    } catch (java.io.IOException ie) {
                    }
                }
            }
        } // try
        catch (Exception e) {
            e.printStackTrace(System.out);

            if (db != null) {
                db.println("error in setting up parser feature");
            }

            throw new CTCUserException("Error in " + "setting up parser: " + e.toString());
        } //catch

    } //setXercesSchema()

    protected void setEntityResolver(String schema)
            throws CTCUserException {
        setEntityResolver();
    } //setEntityResolver()

    /**
     * Registers this object, so every external entity resolves to the schema bytes.
     */
    protected void setEntityResolver()
            throws CTCUserException {
        parser.setEntityResolver(this);
    } //setEntityResolver()

    /**
     * Entity resolver that resolves every entity to the schema bytes read when
     * the schema was set.
     *
     * @param publicId public ID to resolve
     * @param systemId system ID to resolve
     * @throws SAXException
     * @throws IOException
     * @return input source over the schema bytes
     */
    public InputSource resolveEntity(String publicId,
            String systemId)
            throws org.xml.sax.SAXException, IOException {
        // The static debug object is always non-null, so the check cannot throw.
        if (db.on()) {
            db.println("Resolving Entity "
                    + "System ID: " + systemId
                    + " Public ID: " + publicId);
        }

        // Every entity, whatever its IDs, resolves to the same schema bytes. If no schema has been
        // set, schemaBytes is null here.
        return new InputSource(new ByteArrayInputStream(schemaBytes));
    } //resolveEntity()

// Check if parser class contains appropriate constructor
    protected static Constructor getCtor(Class clazz) {
        if (clazz == null) {
            return null;
        }

        Constructor dbgCtor = null;
        Class[] dbgParmTypes = new Class[]{URL.class, KDebug.class};

        try {
            // Only a constructor declared with exactly (URL, KDebug) is accepted; an inherited one
            // does not count.
            dbgCtor = clazz.getDeclaredConstructor(dbgParmTypes);
        } catch (Exception ex) {
            if (db != null) {
                db.printStackTrace(ex);
            }
        }

        return dbgCtor;
    } //getCtor

    public static KDebug getDebug() {
        return db;
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("usage: " + XercesDOMParser.class.getName() + " <XML filename> <[schema-to-validate-against]>");
            return;
        }

        String xmlFile = args[0];
        URL schemaUrl = null;

        org.w3c.dom.Document doc = null;

        try {
            if (args.length > 1) {
                String schemaFile = args[1];

                if (!schemaFile.startsWith("file:")) {
                    schemaFile = "file://" + schemaFile;
                }

                schemaUrl = new URL(schemaFile);
                System.out.println(
                        "validating using schema: " + schemaFile);
            }

            // The schema URL is passed as the XML URL argument of instance, so any schema given on
            // the command line only sets the parser's URL.
            XercesDOMParser xdParser = XercesDOMParser.instance(schemaUrl, (KDebug) null);
            doc = xdParser.parse(xmlFile);

            String xmlString = sellatix.util.xml.DOMUtil.nodeToString(
                    doc, 2, false);
            System.out.println(xmlString);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Declared last but initialised before any static method can run, since static fields are set
     * when the class loads.
     */
    protected static final KDebug db = new sellatix.util.KDebug("XercesDOMParser", false);
}
