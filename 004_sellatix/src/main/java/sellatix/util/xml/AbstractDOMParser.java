package sellatix.util.xml;

import sellatix.cms.model.CTCUserException;
import sellatix.util.KDebug;
import sellatix.util.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public abstract class AbstractDOMParser implements IDOMParser, ErrorHandler {
  protected AbstractDOMParser(final String schemaResource, final KDebug dbg) throws CTCUserException {
    this(dbg);
  }

  protected AbstractDOMParser(final KDebug dbg) throws CTCUserException {
    this((URL) null, dbg);
  }

  /**
   * Validation follows the "ctc" preference "xml.validation", default false. Setup failures are
   * logged to dbg, or stdout when dbg is null, and runtime errors are rethrown wrapped in
   * CTCUserException.
   */
  protected AbstractDOMParser(final URL schemaURL, final KDebug dbg) throws CTCUserException {
    try {
      final boolean validate = Preferences.instance().getBoolean("ctc", "xml.validation", false);
      // The handler must be set before setDOMParser, which installs handler_ on the new parser
      // when validating.
      handler_ = this;

      setDOMParser(schemaURL == null ? null : schemaURL.toExternalForm(), dbg, validate);
    } catch (final CTCUserException cue) {
      final String msg = "error in setting up parser feature - " + cue.getMessage();
      if (dbg != null)
        dbg.println(msg);
      else
        System.out.println(msg);
      throw cue;
    } catch (final RuntimeException rexc) {
      String msg;

      msg = "error in setting up parser feature - " + rexc.getMessage();

      if (dbg != null)
        dbg.println(msg);
      else
        System.out.println(msg);
      throw new CTCUserException(msg, rexc);
    }
  }

  public void setDOMParser(final String schemaResource, final KDebug dbg, final boolean validate)
      throws CTCUserException {
    if (dbg != null && dbg.on()) {
      dbg.println("setDOMParser(\"" + schemaResource + "\", -, " + validate + ")");
    }
    // A parser already built in the requested mode is reused; a mode change rebuilds the factory
    // and parser from scratch.
    if (parser != null && validate == isValidating) {
      if (dbg != null && dbg.on())
        dbg.println("parser already has validate mode" + validate);
      return;
    }
    factory = DocumentBuilderFactory.newInstance();

    // keep element content whitespace text nodes in the DOM
    factory.setIgnoringElementContentWhitespace(false);

    // namespace awareness is always on when validating, otherwise the
    // subclass default applies
    setNamespaceAware(validate || getDefaultNamespaceAwareness());

    // turn on/off validation
    factory.setValidating(validate);

    // not every parser implementation supports this attribute
    try {
      // Unsupported attributes throw IllegalArgumentException, which is only logged so parser
      // setup can still finish.
      factory.setAttribute("http://apache.org/xml/features/dom/defer-node-expansion", Boolean.FALSE);
    } catch (final IllegalArgumentException iae) {
      // problem with the JVM supporting this feature
      if (dbg != null && dbg.on())
        KDebug.printStackTrace(iae);
    }

    // do not resolve external entities or load external DTDs; a DOCTYPE is still accepted
    disableExternalEntities(dbg);

    // set the schema when validating, otherwise disable it
    if (validate)
      setSchema(schemaResource, dbg);
    else
      disableSchema();

    // setup the parser
    try {
      // The builder must be created after every factory setting, since later factory changes do
      // not reach an existing builder.
      parser = factory.newDocumentBuilder();
    } catch (final ParserConfigurationException pce) {
      if (dbg != null)
        dbg.println("error from the factory being unable to load the specified parser implementation");
      else
        System.out.println("error from the factory being unable to load the specified parser implementation");
      throw new CTCUserException("Error in loading parser: " + pce.toString());
    }

    // install error handler
    if (validate) {
      setErrorHandler(handler_);

      // install the entity resolver
      setEntityResolver();
    }

    // change default mode
    isValidating = validate;
  }

  protected boolean getDefaultNamespaceAwareness() {
    return false;
  }

  private void disableExternalEntities(final KDebug dbg) {
    final String[] features = { "http://xml.org/sax/features/external-general-entities",
        "http://xml.org/sax/features/external-parameter-entities",
        "http://apache.org/xml/features/nonvalidating/load-external-dtd" };
    for (int i = 0; i < features.length; i++) {
      try {
        factory.setFeature(features[i], false);
      } catch (final ParserConfigurationException pce) {
        // not every parser implementation supports this feature
        if (dbg != null && dbg.on())
          KDebug.printStackTrace(pce);
      }
    }
  }

  protected final void setNamespaceAware(final boolean flag) {
    factory.setNamespaceAware(flag);
  }

  public ErrorHandler getErrorHandler() {
    return handler_;
  }

  /**
   * Requires parser to exist; calling this before setDOMParser has built one throws
   * NullPointerException.
   */
  public void setErrorHandler(final ErrorHandler eh) {
    handler_ = eh;

    parser.setErrorHandler(eh);
  }

  protected abstract String getSchema();

  protected abstract void setSchema(String schemaResourceOrNull, final KDebug dbg) throws CTCUserException;

  protected void setSchema(final KDebug dbg) throws CTCUserException {
    setSchema(null, dbg);
  }

  protected abstract void disableSchema();

  protected abstract void setEntityResolver() throws CTCUserException;

  @Override
  public org.w3c.dom.Document parseString(final String xml) throws SAXException, IOException, CTCUserException {
    final InputSource is = new InputSource(new StringReader(xml));
    // An empty system id means relative references in the string have no base to resolve against.
    is.setSystemId("");
    return parser.parse(is);
  }

  @Override
  public org.w3c.dom.Document parse(final String fileNameOrUrl) throws SAXException, IOException, CTCUserException {
    return parse(fileNameOrUrl, null);
  }

  /**
   * Returns a Reader when the "xml.charset" preference is set, otherwise the raw InputStream; the
   * caller owns and must close it. A string that is not a valid URL is opened as a file path.
   */
  protected static Object createStream(final String fileNameOrUrl /* file or url string */) throws IOException {
    URL url = null;
    Reader reader = null;
    InputStream is = null;
    try {
      // try to resolve the parameter as a URL first, if failure then
      // as a filename
      try {
        url = new URL(fileNameOrUrl);
      } catch (final MalformedURLException mue) {
        if (db != null && db.on())
          KDebug.printStackTrace(mue);
      }

      // create stream
      if (url != null) {
        if (db != null && db.on())
          db.println("parsing stream from url: " + url.toExternalForm());
        is = url.openStream();
      } else {
        final File f = new File(fileNameOrUrl);

        if (db != null && db.on())
          db.println("parsing stream from file: " + f);
        is = new FileInputStream(f);
      }

      // if we have a charset arg, wrap the stream in a reader.
      if (charset != null) {
        if (db != null && db.on())
          db.println("decoding file " + fileNameOrUrl + " thru chaset: " + charset + " reader");
        // If the charset name is unsupported the stream opened above is not closed before the
        // exception leaves.
        reader = new InputStreamReader(is, charset);
      }
    } catch (final IOException ioe) {
      throw ioe;
    }
    return (reader != null ? (Object) reader : (Object) is);
  }

  // parse the file or url given as a string; the opened stream or reader
  // is closed afterwards.
  public org.w3c.dom.Document parse(final String fileNameOrUrl, final KDebug dbg)
      throws SAXException, IOException, CTCUserException {
    Object stm = null;
    InputStream inputStm_ownedByMe = null;
    Reader reader = null;
    org.w3c.dom.Document ret = null;

    try {
      stm = createStream(fileNameOrUrl);
      // Exactly one of reader or inputStm_ownedByMe is set, so the finally block closes only what
      // was opened here.
      if (stm instanceof Reader)
        ret = parse(reader = (Reader) stm);
      else
        ret = parse(inputStm_ownedByMe = (InputStream) stm);
    } catch (final IOException ioe) {
      throw ioe;
    } finally {
      if (inputStm_ownedByMe != null)
        try {
          inputStm_ownedByMe.close();
        } catch (final IOException ioe) {
          KDebug.printStackTrace(ioe);
        }
      if (reader != null)
        try {
          reader.close();
        } catch (final IOException ioe) {
          KDebug.printStackTrace(ioe);
        }
    }
    return ret;
  }

  public org.w3c.dom.Document parse(final InputStream is) throws SAXException, IOException, CTCUserException {
    return parse(new InputSource(is));
  }

  public org.w3c.dom.Document parse(final Reader r) throws SAXException, IOException, CTCUserException {
    return parse(new InputSource(r));
  }

  public final org.w3c.dom.Document parse(final InputSource in) throws SAXException, IOException, CTCUserException {
    return parser.parse(in);
  }

  /**
   * Logs the warning and rethrows it.
   *
   * @param ex
   *          the exception to report
   * @exception SAXException
   *          always, the reported exception
   */
  @Override
  public void warning(final SAXParseException ex) throws SAXException {
    logSAXException(ex, "[Warning]");
  }

  /**
   * Logs the error and rethrows it.
   *
   * @param ex
   *          the exception to report
   * @exception SAXException
   *          always, the reported exception
   */
  @Override
  public void error(final SAXParseException ex) throws SAXException {
    logSAXException(ex, "[Error]");
  }

  /**
   * Logs the fatal error and rethrows it.
   *
   * @param ex
   *          the exception to report
   * @exception SAXException
   *          always, the reported exception
   */
  @Override
  public void fatalError(final SAXParseException ex) throws SAXException {
    logSAXException(ex, "[Fatal Error]");
  }

  /**
   * Every report, including warnings, is rethrown, so the first warning already stops the parse.
   */
  protected void logSAXException(final SAXParseException ex, final String level) throws SAXException {
    final String msg = level + " " + getLocationString(ex) + ": " + ex.getMessage();

    db.println(msg);

    throw ex;
  }

  /** Returns a string of the location. */
  private String getLocationString(final SAXParseException ex) {
    final StringBuffer str = new StringBuffer();

    String systemId = ex.getSystemId();
    if (systemId != null) {
      final int index = systemId.lastIndexOf('/');
      if (index != -1)
        systemId = systemId.substring(index + 1);
      str.append(systemId);
    }
    str.append(':');
    str.append(ex.getLineNumber());
    str.append(':');
    str.append(ex.getColumnNumber());

    return str.toString();
  }

  // ////////////////////////////////// data members /////////////////
  protected static final KDebug db = new KDebug("AbstractDOMParser", false);

  // optional charset used to decode parsed files and urls
  protected static String charset = Preferences.instance().getProperty("ctc", "xml.charset", null);

  // current validation mode
  protected boolean isValidating;

  protected ErrorHandler handler_;

  protected DocumentBuilder parser;
  protected DocumentBuilderFactory factory;
}
