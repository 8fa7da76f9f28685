package sellatix.util.gui;

import sellatix.util.SDebug;

import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Utility to make it easier to deal with a map of loaded images for
 * GUI visual appeal.
 *
 */
public class ImageLoader {

    /**
     * Load an image from relative package.
     * This method returns <code>null</code> if the image cannot be found.
     * This is done to avoid errors when an image cannot be loaded.
     * @param image the name of the image to load
     * @return the loaded image
     */
    public static Image loadImage(String image) {
        // Names are resolved relative to this class's package unless they start with "/". A
        // missing resource returns null without touching the cache.
        final URL url = ImageLoader.class.getResource(image);
        if (url != null) {
            return getImage(url, image);
        }
        if (db.on) {
            db.println("loadImage: getResource() failed for " + image);
        }
        return null;
    }

    /**
     * Get a named image.
     * If the image isn't already in the cache, load it and save it.
     * @param host the file containing the image
     * @param name what the image is named, for visibility only
     * @return the image requested
     */
    public static Image getImage(String host, String name) {
        // String file names and URLs share one cache map. Each is looked up only by its own key
        // type.
        if (cache.containsKey(host)) {
            if (db.on) {
                db.println("getImage: have a cached image for " + name);
            }
            return (Image)cache.get(host);
        }
        if (db.on) {
            db.println("getImage: loading fresh image for " + name);
        }
        return loadImage(host, name);
    }

    /**
     * Get a named image.
     * If the image isn't already in the cache, load it and save it.
     * @param host the URL of the image
     * @param name what the image is named, for visibility only
     * @return the image requested
     */
    public static Image getImage(URL host, String name) {
        // URL keys use URL.equals and hashCode, which may look up host names.
        if (cache.containsKey(host)) {
            if (db.on) {
                db.println("getImage: have a cached image for " + name);
            }
            return (Image)cache.get(host);
        }
        if (db.on) {
            db.println("getImage: loading fresh image for " + name);
        }
        return loadImage(host, name);
    }

    /**
     * Load an image from a URL.
     * The image is cached only if it loaded completely.
     * @param host the URL of the image
     * @param name what the image is named, for visibility only
     * @return the loaded image
     */
    public static Image loadImage(URL host, String name) {
        ImageIcon test = new ImageIcon(host, name);
        Image image = test.getImage();
        // this makes sure to load and confirm before quitting.
        try {
            // This fixed 100 ms pause runs on every uncached load. An interrupt only ends the
            // pause early and is logged.
            Thread.sleep(100);
        }
        catch (InterruptedException iex) {
            db.finest(
                "InterruptedException in loadImage(url/name): " + iex);
        }
        // Only fully loaded images are cached. A failed load is still returned, as a non-null
        // image that may not draw, and the next request tries to load it again.
        if (test.getImageLoadStatus() == MediaTracker.COMPLETE) {
            if (db.on) {
                db.println("loadImage: caching good image for " + name);
            }
            cache.put(host, image);
        }
        else if (db.on) {
            db.println("loadImage: failed to load " + name +
                                  " from " + host);
        }
        return image;
    }

    /**
     * Load an image from a file.
     * The image is cached only if it loaded completely.
     * @param host the file containing the image
     * @param name what the image is named, for visibility only
     * @return the loaded image
     */
    public static Image loadImage(String host, String name) {
        // Here host is taken as a file name.
        ImageIcon test = new ImageIcon(host, name);
        Image image = test.getImage();
        // this makes sure to load and confirm before quitting.
        try {
            Thread.sleep(100);
        }
        catch (InterruptedException iex) {
            db.finest(
                "InterruptedException in loadImage(target/name): " + iex);
        }
        if (test.getImageLoadStatus() == MediaTracker.COMPLETE) {
            if (db.on) {
                db.println("loadImage: caching good image for " + name);
            }
            cache.put(host, image);
        }
        else if (db.on) {
            db.println("loadImage: failed to load " + name +
                                  " from " + host);
        }
        return image;
    }

    /**
     * Private constructor -- FOR STATIC USE ONLY.
     */
    private ImageLoader() {
    }

    // HashMap of loaded images
    private static Map cache = new HashMap();

    /**
     * Trace message handler.
     */
    private static final SDebug db = new SDebug("ImageLoader");
}
