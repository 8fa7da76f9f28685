package A.A.A;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.dom.svg.SVGDocumentFactory;
import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.svggen.DOMGroupManager;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.ViewCSS;
import org.w3c.dom.svg.SVGDocument;

import y.A.L;
import y.A.a;
import y.D.P;
import y.view.GA;

/**
 * SVG images.
 */
public class E implements Cloneable {
  /**
   * Rendering hint for the (preferred) rendering mode.
   */
  public static final RenderingHints.Key KEY_RENDERING_MODE = new HintKey();

  /**
   * The corresponding rendering hint value for the KEY_RENDERING_MODE value.
   * While the hint is associated with this value an instance of this class
   * paints vector graphics and does not use the bitmap cache.
   */
  public static final Object VALUE_FORCE_VECTORIZATION = new HintValue(
      "force vectorization");

  /**
   * The corresponding rendering hint value for the KEY_RENDERING_MODE value.
   * While the hint is associated with this value an instance of this class will
   * prefer rendering as rastered bitmaps over vectorization.
   */
  public static final Object VALUE_FORCE_RASTERIZATION = new HintValue(
      "force rasterization");

  /**
   * The corresponding rendering hint value for the KEY_RENDERING_MODE value.
   * This is the default mode that uses cached bitmaps when caching is possible
   * and vector graphics otherwise.
   */
  public static final Object VALUE_DEFAULT = new HintValue("default");

  /**
   * Constant indicating that the bounds of <code>this</code> have to
   * be visually correct, that is, describes the bounds of the shape as drawn
   * by the renderer.
   */
  public static final int BOUNDS_VISUAL = 0;

  /**
   * Constant indicating that the bounds of <code>this</code> have to include
   * any shape of any geometry primitive, or group thereof.
   */
  public static final int BOUNDS_GEOMETRY = 1;

  /**
   * Constant indicating that the bounds of <code>this</code> have to include
   * any shape, geometry or stroke aware, of any geometry primitive, or group
   * thereof.
   */
  public static final int BOUNDS_ALL = 2;

  /**
   * Constant indicating that the bounds of <code>this</code> have to include
   * any shape, geometry and stroke aware of any geometry primitive.
   */
  static final int BOUNDS_PRIMITIVE = 3;

  private static final int BUFFER_SIZE = 8192 /* 8k */;

  /**
   * A flip sets TYPE_FLIP, which lies outside this mask, so flipped transforms take the
   * vector-length path and their scale factors stay positive.
   */
  private static final int SCALE_TYPE_MASK = AffineTransform.TYPE_TRANSLATION
      | AffineTransform.TYPE_MASK_SCALE;

  /**
   * Keys are weak, so entries can disappear once a URL or source string is no longer referenced
   * elsewhere.
   */
  private static final Map urlSourceCache = Collections.synchronizedMap(new WeakHashMap(11));
  private static final Map sourceNodeCache = Collections.synchronizedMap(new WeakHashMap(11));
  private static final a bitmapCache = new a();

  private static int maxCacheSize = 10;
  /**
   * This limit applies to each single bitmap, not to the cache total.
   */
  private static int maxCacheBytes = 100000 /* 100k */;
  private static boolean cacheEnabled = true;
  /**
   * A cached bitmap may be at most about 1/0.9 of the requested size to be reused.
   */
  private static double cacheMinRatio = 0.9d;

  // Thumbnails for hit testing, created on demand
  private static final Map thumbnailCache = new WeakHashMap(11);

  private GraphicsNode graphicsNode;
  private URL url;
  private String source;
  private Rectangle2D bounds;
  private int boundsType = BOUNDS_VISUAL;

  /**
   * Creates an unloaded empty svg image.
   */
  public E() {}

  /**
   * Creates an new svg image that will be loaded from the specified URL.
   * 
   * @see #load(java.net.URL)
   */
  public E(URL url) {
    load(url);
    updateBounds();
  }

  /**
   * Creates a new svg image from a reader.
   *
   * @see #read(Reader)
   */
  public E(Reader r) {
    graphicsNode = readNodeQuietly(r);
    updateBounds();
  }

  /**
   * Returns the bounds of <code>this</code> as specified by this instance's
   * bounds type.
   * 
   * @return the bounds of <code>this</code> as specified by this instance's
   *         bounds type.
   * @see #setBoundsType(int)
   */
  public Rectangle2D getBounds() {
    return bounds;
  }

  /**
   * Renders <code>this</code> to the specified graphics context.
   * <p>
   * Setting the {@link #KEY_RENDERING_MODE} to {@link #VALUE_FORCE_VECTORIZATION}
   * will paint vectorized graphics.
   * </p>
   * <p>
   * Setting the {@link #KEY_RENDERING_MODE} to {@link #VALUE_FORCE_RASTERIZATION}
   * will paint rastered bitmaps.
   * </p>
   * <p>
   * Setting the {@link #KEY_RENDERING_MODE} to {@link #VALUE_DEFAULT} (the
   * default) will paint rastered bitmaps from the global cache when caching is
   * possible. Otherwise vector graphics will be painted.
   * </p>
   * <p>
   * <b>Note:</b> If the graphics is rendered as bitmap, its content is clipped
   * to the bounds of this instance.
   * </p>
   * 
   * @param g the Graphics to render to.
   * @param x the x coordinate of the top-left of the region this instance was
   *          resized to fit.
   * @param y the y coordinate of the top-left of the region this instance was
   *          resized to fit.
   * @param w the width of the region this instance was resized to fit.
   * @param h the height of the region this instance was resized to fit.
   * @see #setCacheEnabled(boolean)
   */
  public void paint(Graphics2D g, double x, double y, double w, double h) {
    Rectangle2D bounds = this.bounds;
    if (graphicsNode != null && bounds != null) {
      Object hint = g.getRenderingHint(KEY_RENDERING_MODE);
      boolean forceRasterization = VALUE_FORCE_RASTERIZATION.equals(hint);
      boolean svgGraphics = g instanceof SVGGraphics2D;

      AffineTransform t = g.getTransform();
      boolean cachable = cacheEnabled && isOrthogonal(t)
          && !VALUE_FORCE_VECTORIZATION.equals(hint);

      // determine scale factor
      double sx = 1, sy = 1;
      if (cachable) {
        sx = scaleFactorX(t);
        sy = scaleFactorY(t);
      }
      CachedImage img = null;
      // The size is rounded up and is at least one pixel, e.g. w = 0.3 at scale 1 gives 1.
      double rw = Math.ceil(Math.max(w * sx, 1));
      double rh = Math.ceil(Math.max(h * sy, 1));
      int scaledWidth = (int) rw;
      int scaledHeight = (int) rh;

      // 1. check cache for already scaled image
      if (cachable) {
        for (L e = bitmapCache.ſ(); e != null; e = e.ă()) {
          CachedImage ci = (CachedImage) e.ā();
          double frw = (rw + 0.5d) / (double) ci.width;
          double frh = (rh + 0.5d) / (double) ci.height;

          boolean isSameSize = scaledWidth == ci.width && scaledHeight == ci.height;
          // A hit needs the same source and either the exact pixel size or a cached bitmap up to
          // 1/cacheMinRatio larger. A 95 px request against a 100 px entry gives (95 + 0.5) / 100
          // = 0.955 and is reused. A 101 px request gives 1.015, so cached bitmaps are only
          // shrunk, never enlarged.
          if (source.equals(ci.source) && (isSameSize
              || (frw <= 1 && frw >= cacheMinRatio && frh <= 1 && frh >= cacheMinRatio))) {
            img = ci;

            // Move to head of list
            synchronized (bitmapCache) {
              bitmapCache.ā(e);
              bitmapCache.Ĉ(e);
            }
            break;
          }
        }
      }
      // The product is computed in long so large regions cannot overflow int. At 4 bytes per
      // pixel, 158 x 158 = 99856 bytes is under the default limit and 159 x 159 = 101124 is not.
      long scaledBytes = (long) scaledWidth * (long) scaledHeight * 4;
      boolean cacheableSize = 0 < scaledBytes && scaledBytes < maxCacheBytes;

      // 2. rasterize if enforced or cachable
      if (img == null && (forceRasterization || (cachable && cacheableSize))) {
        // A forced bitmap under a non-orthogonal transform keeps sx = sy = 1, so it is rendered at
        // user-space size and is never stored.
        Image image = new BufferedImage(scaledWidth, scaledHeight,
            java.awt.image.BufferedImage.TYPE_INT_ARGB);

        Graphics2D gc = (Graphics2D) image.getGraphics();
        GA.Ă(g);
        gc.setRenderingHints(g.getRenderingHints());
        GA.ā(g);

        AffineTransform transform = gc.getTransform();
        // Bounds are mapped onto the whole bitmap with the bounds' top-left at pixel (0, 0);
        // content outside the bounds is cut off.
        transform.scale(image.getWidth(null) / bounds.getWidth(), image
            .getHeight(null)
            / bounds.getHeight());
        transform.translate(-bounds.getX(), -bounds.getY());
        gc.setTransform(transform);
        Object previousHint = gc
            .getRenderingHint(RenderingHintsKeyExt.KEY_BUFFERED_IMAGE);
        // The target image is exposed to the renderer through this hint for the duration of the
        // paint; the previous value is restored afterwards.
        gc.setRenderingHint(RenderingHintsKeyExt.KEY_BUFFERED_IMAGE,
            new WeakReference(image));
        graphicsNode.paint(gc);
        if (previousHint != null) {
          gc.setRenderingHint(RenderingHintsKeyExt.KEY_BUFFERED_IMAGE,
              previousHint);
        } else {
          removeHint(gc, RenderingHintsKeyExt.KEY_BUFFERED_IMAGE);
        }

        img = new CachedImage(image, source, scaledWidth, scaledHeight);
        if (cachable) { // store to cache
          synchronized (bitmapCache) {
            // Once size reaches maxCacheSize an existing entry is overwritten instead of adding
            // one, so this path never grows the cache past the limit.
            if (bitmapCache.size() > maxCacheSize - 1) {
              // Reuse head of list
              L e = bitmapCache.Ż();
              bitmapCache.ā(e);
              e.ā(img);
              bitmapCache.Ĉ(e);
            } else {
              bitmapCache.Ē(img);
            }
          }
        }
      }

      // 3. paint content
      if (img != null) {
        AffineTransform bt = AffineTransform.getTranslateInstance(x, y);
        // This stretches a reused bitmap to the requested pixel size, e.g. rw = 95 against a 100
        // px image gives 0.95.
        double bsx = scaledWidth == img.width ? 1 : rw / ((double) img.width);
        double bsy = scaledHeight == img.height ? 1
            : rh / ((double) img.height);
        // Dividing by sx/sy cancels the device scale of g, so bitmap pixels land 1:1 on device
        // pixels. With w = 50 and sx = 2 the 100 px image spans 50 user units.
        bt.scale(bsx / sx, bsy / sy);
        Object previousInterpolation = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img.image, bt, null);
        if (previousInterpolation != null) {
          g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, previousInterpolation);
        } else {
          removeHint(g, RenderingHints.KEY_INTERPOLATION);
        }
      } else if (svgGraphics) {
        SVGDocument doc = null;
        try {
          doc = parseDocument(source);
        } catch (IOException e) {
          // treated as missing document below
        }
        if (doc == null) return; // Graphics is not influenced by this image
        // The parsed document is handed to the collector in this hint, when one is set.
        A.A.B.B urls = (A.A.B.B) g
            .getRenderingHint(A.A.B.B.ą);
        if (urls != null) {
          urls.ā(doc);
        }

        SVGGraphics2D gc = (SVGGraphics2D) g.create();
        AffineTransform transform = g.getTransform();
        transform.translate(x, y);
        // This uses the same bounds-to-region mapping as the vector path below; nothing is clipped
        // here.
        transform.scale(w / bounds.getWidth(), h / bounds.getHeight());
        transform.translate(-bounds.getX(), -bounds.getY());
        gc.setTransform(transform);
        Document factory = gc.getDOMFactory();
        Element out = factory.createElement("g");

        Node root = factory.importNode(doc.getDocumentElement(), true);
        // Computed root styles are written as attributes onto the imported copy, so it renders
        // with them in the output DOM.
        out.appendChild(applyComputedStyles(doc, root));
        new DOMGroupManager(gc.getGraphicContext(), gc.getDOMTreeManager())
            .addElement(out);

        gc.dispose();
      } else { // no caching or forcing
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.translate(x, y);
        g2d.scale(w / bounds.getWidth(), h / bounds.getHeight());
        g2d.translate(-bounds.getX(), -bounds.getY());

        GA.Ă(g2d);
        graphicsNode.paint(g2d);
        GA.ā(g2d);

        g2d.dispose();
      }
    }
  }

  private double scaleFactorX(AffineTransform t) {
    if (isScaleOnly(t.getType())) {
      return t.getScaleX();
    } else {
      // This is the length of the transformed x unit vector. A 90° rotation with scale 2 gives
      // sqrt(0 + 4) = 2.
      double sx = t.getScaleX(), shy = t.getShearY();
      return Math.sqrt(sx * sx + shy * shy);
    }
  }

  private double scaleFactorY(AffineTransform t) {
    if (isScaleOnly(t.getType())) {
      return t.getScaleY();
    } else {
      double shx = t.getShearX(), sy = t.getScaleY();
      return Math.sqrt(shx * shx + sy * sy);
    }
  }

  private static boolean isOrthogonal(AffineTransform t) {
    if (isScaleOnly(t.getType())) return true;
    double sx = t.getScaleX(), shy = t.getShearY();
    double ds1 = Math.sqrt(sx * sx + shy * shy);
    if (ds1 < EPSILON) return false;
    double shx = t.getShearX(), sy = t.getScaleY();
    double ds2 = Math.sqrt(shx * shx + sy * sy);
    if (ds2 < EPSILON) return false;
    // This normalizes the two transformed axis vectors (sx, shy) and (shx, sy) and tests that
    // their dot product is near zero. A 90° rotation (0, 1) and (-1, 0) gives 0 and passes. A
    // shear of 0.5 on the identity gives 0.5 / 1.118 ≈ 0.447 and fails.
    return Math.abs(sx / ds1 * (shx / ds2) + shy / ds1 * (sy / ds2)) < EPSILON;
  }

  private static boolean isScaleOnly(int type) {
    return type == AffineTransform.TYPE_IDENTITY
        || ((type & SCALE_TYPE_MASK) != 0 && (type & (~SCALE_TYPE_MASK)) == 0);
  }

  private static final double EPSILON = 1.0E-8d;

  private static Node applyComputedStyles(SVGDocument doc, Node n) {
    Map styles = null;
    Element root = doc.getDocumentElement();
    if (root instanceof ViewCSS) {
      styles = new LinkedHashMap();
      // force give CSS engine to document
      new CSSEngineSetter().attach(doc);
      // Computed style is only available once a CSS engine is attached to the document.
      CSSStyleDeclaration csss = ((ViewCSS) root).getComputedStyle(root, null);
      int length = csss.getLength();
      for (int i = 0; i < length; i++) {
        String key = csss.item(i);
        styles.put(key, csss.getPropertyValue(key));
      }
    }

    if (n.getNodeType() == Node.ELEMENT_NODE && styles != null) {
      Element e = (Element) n;
      NamedNodeMap attrs = e.getAttributes();
      for (int i = 0, len = attrs.getLength(); i < len; i++) {
        Attr attr = (Attr) attrs.item(i);
        // Explicitly specified attributes win over the computed values copied from the root.
        if (attr.getSpecified()) {
          styles.remove(attr.getName());
        }
      }

      for (Iterator it = styles.entrySet().iterator(); it.hasNext();) {
        Map.Entry entry = (Map.Entry) it.next();
        e.setAttribute((String) entry.getKey(), (String) entry.getValue());
      }
    }

    return n;
  }

  private static class CSSEngineSetter extends BridgeContext {
    CSSEngineSetter() {
      super(new Agent());
    }

    void attach(Document doc) {
      setDocument(doc);
      initializeDocument(doc);
    }
  }

  /**
   * Reads an svg image from the specified URL.
   * <p>
   * After this call the instance is marked as being derived from the specified
   * URL which means the latter will be returned by future calls to
   * {@link #getURL()} and other instances of this class loaded for the same URL
   * will share the svg rendering data for memory optimization.
   * </p>
   * <p>
   * The instance's bounds will be updated corresponding to the currently set
   * bounds type.
   * </p>
   * <p>
   * <b>Note: </b> Use {@link #load(java.net.URL)} to read images without
   * exceptions.
   * </p>
   * 
   * @throws IOException
   *           in case there is an error reading anything at all, <b>or</b>
   *           there is an error creating the svg renderering context, <b>or</b>
   *           there is an error parsing the svg image, <b>or</b> the parsed svg
   *           image is invalid.
   * @see #updateBounds()
   * @see #getURL()
   */
  public void read(URL url) throws IOException {
    // On an exception url, source and graphicsNode keep their previous values.
    URL previousUrl = this.url;
    this.url = url;
    try {
      graphicsNode = loadNode(url);
    } catch (IOException e) {
      this.url = previousUrl;
      throw e;
    }

    updateBounds();
  }

  /**
   * Reads an svg image from the specified URL and marks this instance as being
   * loaded from the former. This has the same effect as
   * {@link #read(java.net.URL)} with the difference that no exception will be
   * thrown in the case reading the URL fails.
   */
  public void load(URL src) {
    // The URL is recorded before loading, so it stays set even when loading fails and the node is
    // null.
    this.url = src;
    graphicsNode = loadNodeQuietly(src);
    updateBounds();
  }

  /**
   * Returns the URL the data of this instance is derived from.
   * <p>
   * This method will return <code>null</code> if not explicitly set or no
   * data has been loaded. If the data of this image has been loaded using the
   * {@link #load(java.net.URL)} or {@link #read(java.net.URL)} methods this
   * will return the URL specified at load time.
   * </p>
   * 
   * @return the URL the data of this instance is derived from.
   * @see #load(java.net.URL)
   * @see #read(java.net.URL)
   */
  public URL getURL() {
    return url;
  }

  /**
   * Updates bounds to reflect the current given bounds type.
   */
  void updateBounds() {
    if (graphicsNode == null) {
      bounds = null;
    } else {
      // An unknown bounds type leaves the previous bounds unchanged.
      switch (boundsType) {
      case BOUNDS_VISUAL:
        bounds = graphicsNode.getBounds();
        break;
      case BOUNDS_GEOMETRY:
        bounds = graphicsNode.getGeometryBounds();
        break;
      case BOUNDS_ALL:
        Rectangle2D b1 = graphicsNode.getBounds();
        Rectangle2D b2 = graphicsNode.getGeometryBounds();
        // The union is built over visual, geometry and primitive bounds, tolerating any of them
        // being null.
        bounds = b1 == null ? b2 : (b2 == null ? b1 : b1.createUnion(b2));

        b1 = bounds;
        b2 = graphicsNode.getPrimitiveBounds();
        bounds = b1 == null ? b2 : (b2 == null ? b1 : b1.createUnion(b2));
        break;
      case BOUNDS_PRIMITIVE:
        bounds = graphicsNode.getPrimitiveBounds();
        break;
      }
    }
  }

  /**
   * Reads an svg image from the specified reader.
   * <p>
   * After this call the the instance is not marked as being derived from a
   * certain URL, that is, {@link #getURL()} will return <code>null</code>.
   * </p>
   * <p>
   * The instance's bounds will be updated corresponding to the currently set
   * bounds type.
   * </p>
   * 
   * @throws IOException
   *           in case there is an error reading anything at all, <b>or</b>
   *           there is an error creating the svg renderering context, <b>or</b>
   *           there is an error parsing the svg image, <b>or</b> the parsed svg
   *           image is invalid.
   * @see #updateBounds()
   */
  public void read(Reader in) throws IOException {
    graphicsNode = readNode(in);
    url = null;

    updateBounds();
  }

  /**
   * Writes the content of this instance to the specified stream.
   * 
   * @param out
   *          the stream to write to.
   * @throws IOException
   *           if an error occurs while writing.
   */
  public void writeSource(Writer out) throws IOException {
    if (source != null) {
      BufferedReader in = null;
      try {
        in = new BufferedReader(new InputStreamReader(new GZIPInputStream(
            new CharSourceStream(source)), "UTF-8"));
        char[] buf = new char[BUFFER_SIZE];
        for (int len = 0; (len = in.read(buf)) > -1;) {
          out.write(buf, 0, len);
        }
      } finally {
        if (in != null) in.close();
      }
    }
  }

  /**
   * Returns <code>true</code> if and only if this instance has finished
   * loading of an SVG image.
   */
  public boolean isLoaded() {
    return graphicsNode != null;
  }

  /**
   * Returns the bounds type to be considered by this instance.
   * <p>
   * This property influences the value being returned by the
   * {@link #getBounds()} method. The default is {@link #BOUNDS_VISUAL}.
   * </p>
   * 
   * @return the bounds type to be considered by this instance.
   * @see #setBoundsType(int)
   * @see #getBounds()
   */
  public int getBoundsType() {
    return boundsType;
  }

  /**
   * Sets the bounds type to be considered by this instance.
   * <p>
   * This property influences the value being returned by the
   * {@link #getBounds()} method. The default is {@link #BOUNDS_VISUAL}.
   * </p>
   * 
   * @param boundsType
   *          the new bounds type to be considered by this instance.
   * @see #getBoundsType()
   * @see #getBounds()
   */
  public void setBoundsType(int boundsType) {
    this.boundsType = boundsType;
    if (isLoaded()) updateBounds();
  }

  private GraphicsNode loadNodeQuietly(URL src) {
    try {
      return loadNode(src);
    } catch (IOException e) {
      P.ā(e);
      return null;
    }
  }

  private GraphicsNode loadNode(URL src) throws IOException {
    // reuse the compressed source of earlier loads of the same URL
    String source = (String) urlSourceCache.get(src);
    if (source == null) {
      String enc = A_2.ā(src, "UTF-8");
      source = compress(new InputStreamReader(src.openStream(), enc));
    }
    GraphicsNode node = buildNode(source);
    this.source = source;
    urlSourceCache.put(src, this.source);
    return node;
  }

  private GraphicsNode readNodeQuietly(Reader in) {
    try {
      return readNode(in);
    } catch (IOException e) {
      P.ā(e);
      return null;
    }
  }

  private GraphicsNode readNode(Reader in) throws IOException {
    String source = compress(in);
    GraphicsNode gn = buildNode(source);
    this.source = source;
    return gn;
  }

  private GraphicsNode buildNode(String source) throws IOException {
    // Instances with equal source text share one GraphicsNode.
    GraphicsNode gn = (GraphicsNode) sourceNodeCache.get(source);
    if (gn == null) {
      SVGDocument doc = parseDocument(source);
      gn = buildGraphicsNode(doc);
      sourceNodeCache.put(source, gn);
    }
    return gn;
  }

  private SVGDocument parseDocument(String source) throws IOException {
    Reader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(new GZIPInputStream(
          new CharSourceStream(source)), "UTF-8"));

      UserAgent agent = new Agent();
      SVGDocumentFactory factory = new SAXSVGDocumentFactory(agent
          .getXMLParserClassName());
      factory.setValidating(agent.isXMLParserValidating());
      return factory.createSVGDocument(documentUri(url), in);
    } finally {
      if (in != null) in.close();
    }
  }

  private static String documentUri(URL url) {
    // Without a URL the current time forms a synthetic file URI, against which relative references
    // resolve.
    if (url != null) return url.toString();
    else return "file:///" + System.currentTimeMillis();
  }

  /**
   * The returned String holds the UTF-8 text gzipped, one byte per char, so instances keep only
   * the compressed size in memory.
   */
  private String compress(Reader plain) throws IOException {
    // streams are created per call so that concurrent reads don't share them
    BufferedReader in = null;
    try {
      in = new BufferedReader(plain);
      CharSink target = new CharSink();
      BufferedWriter out = null;
      try {
        out = new BufferedWriter(new OutputStreamWriter(
            new GZIPOutputStream(target), "UTF-8"));
        char[] buf = new char[BUFFER_SIZE];
        for (int len = 0; (len = in.read(buf)) > -1;) {
          out.write(buf, 0, len);
        }
        out.flush();
      } finally {
        if (out != null) out.close();
      }
      // This must run after out.close() has finished the GZIP trailer; reading the sink earlier
      // would give a truncated stream. Interning makes equal sources one String, so the weak-keyed
      // caches share one entry.
      return target.toString().intern();
    } finally {
      if (in != null) in.close();
    }
  }

  private static GraphicsNode buildGraphicsNode(SVGDocument doc) {
    UserAgent agent = new Agent();
    BridgeContext ctx = new BridgeContext(agent);
    return new GVTBuilder().build(ctx, doc);
  }

  // ----------------------------------------------------------
  // Serialization methods:
  // ----------------------------------------------------------

  void writeState(ObjectOutputStream out) throws IOException {
    out.writeObject(url);
    out.writeInt(boundsType);
    out.writeObject(source);
  }

  void readState(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    // The read order must mirror writeState: url, boundsType, source.
    url = (URL) in.readObject();
    boundsType = in.readInt();

    // reconstruct from source
    String source = (String) in.readObject();
    if (source != null) source = source.intern();
    // Interning lets the restored source share cache entries with live instances.
    graphicsNode = source != null ? buildNode(source) : null;
    this.source = source;
    if (url != null && source != null) urlSourceCache.put(url, this.source);
    updateBounds();
  }

  /**
   * Does a shallow copy.
   */
  public Object clone() {
    try {
      // The copy shares graphicsNode and the bounds rectangle with this instance.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      return null;
    }
  }

  // ----------------------------------------------------------
  // Caching methods
  // ----------------------------------------------------------

  /**
   * Clears the internal cache of rendered bitmaps.
   */
  public static void clearCache() {
    synchronized (bitmapCache) {
      bitmapCache.clear();
    }
  }

  /**
   * Returns <code>true</code> if and only if bitmap caching is enabled.
   */
  public static boolean isCacheEnabled() {
    return cacheEnabled;
  }

  /**
   * Activates / deactivates the rendering cache.
   */
  public static void setCacheEnabled(boolean enabled) {
    cacheEnabled = enabled;
  }

  /** 
   * Returns the maximum number of different bitmaps to store in the cache.
   */
  public static int getMaxCacheSize() {
    return maxCacheSize;
  }

  /**
   * Sets the maximum number of different bitmaps to store in the cache.
   */
  public static void setMaxCacheSize(int maxCacheSize) {
    // The size is clamped to at least 1, then entries are dropped until the cache fits.
    E.maxCacheSize = Math.max(maxCacheSize, 1);
    synchronized (bitmapCache) {
      if (E.maxCacheSize < bitmapCache.size()) {
        L e = bitmapCache.Ż();
        while (E.maxCacheSize < bitmapCache.size()) {
          bitmapCache.ā(e);
          e = e.Ă();
        }
      }
    }
  }

  /**
   * Returns the maximum byte size of a single bitmap to store in the cache.
   */
  public static int getMaxCacheBytes() {
    return maxCacheBytes;
  }

  /**
   * Sets the maximum byte size of a single bitmap to store in the cache.
   * <p>
   * Note that the calculation of the bytes needed to store a bitmap assumes
   * non-compressed ARGB with 4 bytes per pixel.
   * </p>
   */
  public static void setMaxCacheBytes(int maxCacheBytes) {
    // Only lowering the limit evicts; bitmaps larger than the new limit at 4 bytes per pixel are
    // removed.
    if (E.maxCacheBytes > maxCacheBytes) {// set lower => uncache cached
      synchronized (bitmapCache) {
        for (L e = bitmapCache.Ż(); e != null; e = e.Ă()) {
          CachedImage ci = (CachedImage) e.ā();
          if (maxCacheBytes < ci.width * ci.height * 4) {
            bitmapCache.ā(e);
          }
        }
      }
    }
    E.maxCacheBytes = maxCacheBytes;
  }

  /**
   * Returns the limit used for accepting a cached bitmap as matching a certain
   * request for rendering the image.
   */
  public static double getCacheMinRatio() {
    return cacheMinRatio;
  }

  /**
   * Sets the limit used for accepting a cached bitmap as matching a certain
   * request for rendering the image.
   */
  public static void setCacheMinRatio(double cacheMinRatio) {
    E.cacheMinRatio = cacheMinRatio;
  }

  boolean containsPoint(double viewX, double viewY, double x, 
      double y, double w, double h) {
    BufferedImage thumb = getThumbnail();
    if (thumb == null) return false;

    int width = thumb.getWidth();
    int height = thumb.getHeight();
    // This maps the view point into thumbnail pixels, e.g. a 200 wide region over a 100 px
    // thumbnail turns an offset of 50 into 25.
    double modelX = (viewX - x) * (width / w);
    double modelY = (viewY - y) * (height / h);
    if (modelX >= 0 && modelY >= 0 && modelX < width && modelY < height) {
      // A point hits only where the thumbnail is more than half opaque.
      int alpha = thumb.getRGB((int) modelX, (int) modelY) >> 24 & 0xff;
      return alpha > 127;
    } else return false; // out of bounds
  }

  private BufferedImage getThumbnail() {
    synchronized (thumbnailCache) {
      // Thumbnails are shared by all instances with the same source; the plain WeakHashMap is
      // guarded only by this lock.
      BufferedImage thumb = (BufferedImage) thumbnailCache.get(source);
      if (thumb == null) {
        thumb = createThumbnail();
        if (thumb != null) thumbnailCache.put(source, thumb);
      }
      return thumb;
    }
  }

  private BufferedImage createThumbnail() {
    if (graphicsNode == null) return null;
    Rectangle2D thumbBounds = graphicsNode.getBounds();
    if (thumbBounds == null) return null;

    double bw = thumbBounds.getWidth();
    double bh = thumbBounds.getHeight();
    double sl = Math.max(bw, bh);

    final double mThumbSize = 100; // thumbnail max side length
    // The longer side is reduced to 100 px, e.g. 400 x 200 becomes 100 x 50; smaller images keep
    // their natural size.
    if (sl > mThumbSize) {
      double scale = mThumbSize / sl;
      bw *= scale;
      bh *= scale;
    }
    // Rounding can yield 0 for very thin images, and then there is no thumbnail.
    int w = (int) Math.rint(bw);
    int h = (int) Math.rint(bh);
    if (w <= 0 || h <= 0) return null;

    // create ARGB target of actual size
    Image img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = ((BufferedImage) img).createGraphics();
    try {
      paint(g, 0, 0, w, h);
      // SRC_IN recolors every painted pixel gray while keeping its alpha, so only coverage
      // survives.
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN, 1.0f));
      g.setColor(new Color(128, 128, 128));
      g.fillRect(0, 0, w, h);
    } finally {
      g.dispose();
    }

    // create indexed color model for one bit for gray
    Color c1 = new Color(0, 0, 0, 0); // black transparent
    Color c2 = new Color(128, 128, 128, 0); // middle gray transparent
    // No alpha array is passed, so only index 0 is transparent and index 1 is opaque gray; each
    // thumbnail pixel is either fully transparent or opaque.
    IndexColorModel icm = new IndexColorModel(1, 2, new byte[] {
        (byte) c1.getRed(), (byte) c2.getRed() }, new byte[] {
        (byte) c1.getGreen(), (byte) c2.getGreen() }, new byte[] {
        (byte) c1.getBlue(), (byte) c2.getBlue() }, 0); // index 0 is transparent
    // create indexed image
    BufferedImage indexed = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, icm);
    g = indexed.createGraphics();
    try {
      g.drawImage(img, 0, 0, null, null);
    } finally {
      g.dispose();
    }

    return indexed;
  }

  private static final class CharSourceStream extends InputStream {
    private final char[] chars;
    private int pos, mark, count;

    CharSourceStream(String source) {
      this.chars = source.toCharArray();
      this.pos = 0;
      this.mark = 0;
      this.count = chars.length;
    }

    public synchronized int read() throws IOException {
      // Each char carries one byte produced by CharSink in 0..255, so masking returns the original
      // byte, e.g. char 139 reads back as 139.
      return pos < count ? (int) (chars[pos++]) & 0xFF : -1;
    }

    public synchronized int available() {
      return count - pos;
    }

    public synchronized long skip(long n) {
      // Skips are clamped to what remains; a negative count skips nothing and returns 0.
      if (pos + n > count) n = count - pos;
      if (n < 0) return 0;
      pos += n;
      return n;
    }

    public void close() throws IOException {}

    public boolean markSupported() {
      return true;
    }

    /**
     * The read limit is ignored because all data stays in memory.
     */
    public synchronized void mark(int m) {
      mark = pos;
    }

    public synchronized void reset() throws IOException {
      pos = mark;
    }
  }

  private static final class CharSink extends OutputStream {
    private final StringBuffer buf;

    public CharSink() {
      buf = new StringBuffer(E.BUFFER_SIZE);
    }

    /**
     * The value is truncated to its low 8 bits, so byte 0x8B arrives as -117 and is stored as char
     * 139.
     */
    public void write(int b) throws IOException {
      // only extract low byte
      buf.append((char) ((byte) b & 0xff));
    }

    public void close() throws IOException {
    }

    public String toString() {
      return buf.toString();
    }
  }

  private static final class HintKey extends RenderingHints.Key {
    private HintKey() {
      // The key accepts only null or HintValue; HintValue instances exist only as the three
      // constants.
      super(0);
    }
    public boolean isCompatibleValue(Object value) {
      return value == null || value instanceof HintValue;
    }
  }

  private static final class HintValue {
    private final String name;
    private HintValue(String name) {
      this.name = name;
    }
    public String toString() {
      return name;
    }
  }

  static class Agent extends UserAgentAdapter {
    public boolean isXMLParserValidating() {
      return false;
    }
    public Dimension2D getViewportSize() {
      // Parsing always uses this fixed 400 x 400 viewport, whatever the target size.
      return new Dimension(400, 400);
    }
    public String getXMLParserClassName() {
      return "A.A.B.D";
    }
  }

  static class CachedImage {
    final Image image;
    final String source;
    /**
     * This is the pixel size the bitmap was rendered at, compared against requests during lookup.
     */
    final int width, height;

    public CachedImage(Image image, String source, int width, int height) {
      super();
      this.image = image;
      this.source = source;
      this.width = width;
      this.height = height;
    }
  }
  
  static void removeHint(Graphics2D g, RenderingHints.Key hint) {
    // Graphics2D cannot remove a single hint, so all hints are copied, one is dropped, and the set
    // is reapplied.
    RenderingHints rh = new RenderingHints((Map) g.getRenderingHints());
    rh.remove(hint);
    g.setRenderingHints(rh);
  }
}
