package sellatix.util.gui;

import sellatix.util.DebugManager;
import sellatix.util.SDebug;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JPanel;

/**
 * A JPanel that simply draws an image on itself.
 *
 */
public class ImageCanvas extends JPanel {

    /**
     * Create an ImageCanvas from an image.
     * 
     * @param image image to use for drawing content
     */
    public ImageCanvas(Image image) {
        super();
        myImage = image;
        pullImageBits();
    }

    /**
     * Construct a new ImageCanvas from an image file.
     * The image needs to be found by the classloader.
     * @param s local file containing image
     */
    public ImageCanvas(String s) {
        super();
        // A leading "/" resolves from the classpath root; other names resolve relative to this
        // class's package. An unknown name gives null.
        final URL url = ImageCanvas.class.getResource(s);
        myImage = Toolkit.getDefaultToolkit().getImage(url);
        pullImageBits();
    }

    /**
     * Get image bits and load it.
     */
    protected void pullImageBits() {
        MediaTracker mt = new MediaTracker(this);
        // 99 only groups this image in the tracker; waitForID must use the same ID.
        mt.addImage(myImage, 99);
        try {
            // Blocks the calling thread until loading ends. On failure the image reports width and
            // height as -1, which gives a 9 x 9 canvas.
            mt.waitForID(99);
            // set size of the canvas so it's not too cramped
            myWidth  = myImage.getWidth(this) + (2*MARGIN);
            myHeight = myImage.getHeight(this) + (2*MARGIN);
            if (db.on()) {
                db.println("showAltImage: " + myWidth + " x " + myHeight);
            }
            setSize(myWidth, myHeight);
        }
        catch (Exception qxx) {
            DebugManager.instance();
            DebugManager.printStackTrace(qxx);
        }
    }

    /**
     * Paint our content.
     * @param g custom graphics context
     */
    public void paint(Graphics g) {
        // Drawn at MARGIN on both axes, matching the margin added in pullImageBits.
        g.drawImage(myImage, MARGIN, MARGIN, this);
    }

    /**
     * Get preferred size.
     * @return preferred size
     */
    public Dimension getPreferredSize() {
        // Adds one more MARGIN on top of the forced size. Example: a 100 x 40 image prefers 115 x
        // 55.
        return new Dimension(myWidth+MARGIN, myHeight+MARGIN);
    }

    /**
     * Simple tester.
     */
    public static void main(String[] s) {
        String image = "/images/cisco.gif";
        // The first argument, when given, replaces the default resource name.
        if (s.length > 0) {
            image = s[0];
        }
        try {
            ImageCanvas iCan = new ImageCanvas(image);
            new UFrame(iCan, "ImageCanvas unit test", true).display();
        }
        catch (Exception qxx) {
            DebugManager.instance();
            DebugManager.printStackTrace(qxx);
        }
    }

    /**
     * The image to draw.
     */
    protected Image myImage;

    /**
     * Forced canvas size.
     */
    protected int myHeight, myWidth;

    /**
     * This just attempts to make the picture show up a little better
     * than if it were hard up against the frame.
     */
    protected static final int MARGIN = 5;

    /**
     * Trace message handler.
     */
    private static final SDebug db = new SDebug("ImageCanvas");
}
