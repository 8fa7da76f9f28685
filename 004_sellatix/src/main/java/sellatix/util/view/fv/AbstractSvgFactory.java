/*
 * Turns SVG streams into graphic sets through one shared DOM builder and an SVG document reader,
 * caching each parsed shape by its full SVG path. Builder, cache, file map and debug handle are
 * static, so every subclass instance shares them. The constructor sets the debug handle and node
 * model, creates the builder once, then calls initSvgHash so subclasses can fill SVGFileMap.
 * Subclasses build view elements in getViewElem, which can take shapes from getSvgShape; a cache
 * hit returns a copy and leaves the given stream untouched.
 */
package sellatix.util.view.fv;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.util.IFvDebug;
import sellatix.util.view.fv.helper.FunctDebug;
import sellatix.util.view.fv.helper.FunctException;
import sellatix.util.view.fv.helper.SvgParams;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.svg.SVGDocumentReader;
import ilog.views.svg.SVGDocumentReaderConfigurator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public abstract class AbstractSvgFactory implements IViewNodeDef, IViewSvg {
  /**
   * Integer-keyed map shared by all subclasses; initSvgHash implementations fill it.
   */
  protected static HashMap<Integer, IViewSvg.IViewSvgEnum> SVGFileMap = new HashMap<Integer, IViewSvg.IViewSvgEnum>();
  /**
   * Keyed by getSvgFullPath; getSvgShape stores a copy here and hands out only further copies.
   */
  protected static HashMap<String, ViewGraphicSet> SVGCache = new HashMap<String, ViewGraphicSet>();

  // Layer Depth
  protected static final int CARD_LAYER = 0;
  protected static final int LABEL_LAYER = 1;
  protected static final int PORT_LAYER = 2;

  protected static final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  /**
   * Created lazily by initBuilder and reused for every parse afterwards.
   */
  protected static DocumentBuilder builder = null;

  protected IFvNodeModel nm = null;

  protected static IFvDebug db = null;

  /**
   * Each construction reassigns the static db, and runs initBuilder before initSvgHash so subclass
   * setup already finds the builder in place.
   */
  public AbstractSvgFactory(IFvNodeModel nm) {
    AbstractSvgFactory.db = FunctDebug.instance().addChild("SVGCardFactory", "Dump the info related to FunctView");
    this.nm = nm;
    initBuilder();
    initSvgHash();
  }

  /**
   * Early return keeps the error handler and entity resolver from being installed more than once.
   */
  protected static void initBuilder() {
    if (builder != null)
      return;
    try {
      builder = factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    // Handler rethrows errors and fatal errors, so parse stops on them; SchemaLoader answers every
    // external entity lookup.
    builder.setErrorHandler(new Handler());
    builder.setEntityResolver(new SchemaLoader());
  }

  protected abstract void initSvgHash();

  protected static HashMap getSvgFilesMap() {
    return SVGFileMap;
  }

  public abstract IViewGraph getViewElem(SvgParams params) throws SAXException, IOException, ParserConfigurationException,
      FunctException;

  /**
   * On a miss the stream is parsed and closed, a copy goes into the cache, and the parsed original
   * is returned, so caller changes never reach the cached set.
   */
  public static ViewGraphicSet getSvgShape(IViewSvgEnum fileName, InputStream is) throws SAXException, IOException,
      ParserConfigurationException {
    if (SVGCache.containsKey(fileName.getSvgFullPath()))
      return cloneSvg(SVGCache.get(fileName.getSvgFullPath()));
    ViewGraphicSet shape = loadShapeBagFromSVG(is);
    SVGCache.put(fileName.getSvgFullPath(), cloneSvg(shape));
    return shape;
  }

  /**
   * Copies each graphic and sets the copy's name from the original, giving the clone the same
   * names as the source.
   */
  public static ViewGraphicSet cloneSvg(ViewGraphicSet shape) {
    ViewGraphicSet cloneShape = new ViewGraphicSet();
    if (shape == null)
      System.out.print(true);
    IlvGraphicEnumeration enum1 = shape.getObjects();
    while (enum1.hasMoreElements()) {
      IlvGraphic g = enum1.nextElement();
      IlvGraphic g1 = g.copy();
      g1.setName(g.getName());
      cloneShape.addObject(g1, false);
    }
    return cloneShape;
  }

  @SuppressWarnings("resource")
  protected static ViewGraphicSet loadShapeBagFromSVG(final java.io.InputStream is) throws SAXException, IOException,
      ParserConfigurationException {

    Document doc = null;
    ViewGraphicSet gr = null;

    try {
      doc = parse(is);

      // Get the Configurator to configure and helps to render the SVG
      // Document.
      SVGDocumentReaderConfigurator config = new SVGDocumentReaderConfigurator();

      // Get the SVGDocumentReader, will be used to load the document
      SVGDocumentReader reader = new SVGDocumentReader(config);

      gr = new ViewGraphicSet();
      reader.readDocument(doc, gr);
    } catch (Throwable e) {
      is.close();
      if (e instanceof SAXException)
        throw (SAXException) e;
      if (e instanceof IOException)
        throw (IOException) e;
      if (e instanceof ParserConfigurationException)
        throw (ParserConfigurationException) e;
      if (e instanceof RuntimeException)
        throw (RuntimeException) e;
      if (e instanceof Error)
        throw (Error) e;
      throw new IOException(e);
    }
    is.close();
    return gr;
  }

  protected static Document parse(InputStream is) throws FactoryConfigurationError, ParserConfigurationException, IOException,
      SAXException {
    Document doc = builder.parse(is);
    return doc;
  }

  // Resolves every entity to the bundled SVG 1.0 DTD
  private static class SchemaLoader implements EntityResolver {

    /**
     * Ignores publicId and systemId and always opens the same classpath resource.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
      String path = "images/svg/svg10.dtd";
      URL url = AbstractSvgFactory.class.getClassLoader().getResource(path);
      return new InputSource(url.openStream());
    }

  }

  // Defines the callback methods
  private static class Handler implements ErrorHandler {

    // Creates a new Handler instance
    public Handler() {
    }

    // The callbacks
    public void error(SAXParseException exception) throws SAXParseException {
      // Logging then rethrowing makes a recoverable parse error abort the whole parse.
      ViewManager.addToLog(this, " There was an error in the parsing ");
      exception.printStackTrace();
      throw exception;
    }

    public void fatalError(SAXParseException exception) throws SAXParseException {
      ViewManager.addToLog(this, " There was an error in the parsing ");
      exception.printStackTrace();
      throw exception;
    }

    /**
     * Warnings are only logged and printed; parsing continues.
     */
    public void warning(SAXParseException exception) {
      ViewManager.addToLog(this, " There was an error in the parsing ");
      exception.printStackTrace();
    }
  }
}
