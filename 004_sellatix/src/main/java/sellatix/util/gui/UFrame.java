package sellatix.util.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Frame that exits the application when the main frame is closed. Also
 * keeps track of the open frames and provides methods for showing and
 * centering frames.
 */
public class UFrame extends JFrame implements WindowListener,Runnable {
  /**
   * This list is shared by every UFrame. A frame joins it when it opens and leaves it when it
   * closes.
   */
  private static Vector children=new Vector();

  /**
   * Creates a new UFrame with no title.
   */
  public UFrame() {
    this(null, false);
  }

  /**
   * Creates a new UFrame with no title.
   *
   * @param isMainFrame whether this frame should be the main frame
   */
  public UFrame(boolean isMainFrame) {
    this(null, isMainFrame);
  }

  /**
   * Creates a new UFrame with a title.
   *
   * @param title the frame's title
   */
  public UFrame(String title) { this(title, false); }

  /**
   * Creates a new UFrame with a title.
   *
   * @param title the frame's title
   * @param isMainFrame whether this frame should be the main frame
   */
  public UFrame(String title, boolean isMainFrame) {
    this(null, title, isMainFrame);
  }

  /**
   * Creates a new UFrame with a title and a component.
   *
   * @param topComponent the component to add to the center of the
   * frame's contentPane (if null, no component is added)
   * @param title the frame's title
   * @param isMainFrame whether this frame should be the main frame
   */
  public UFrame(Component topComponent, String title,
                boolean isMainFrame) {
    this(topComponent, title, isMainFrame, null);
  }

  /**
   * Creates a new UFrame with a title and a component.
   *
   * @param topComponent the component to add to the center of the
   * frame's contentPane (if null, no component is added)
   * @param title the frame's title
   * @param isMainFrame whether this frame should be the main frame
   * @param iconPath the path of the icon used in this frame's title bar
   */
  public UFrame(Component topComponent, String title,
                boolean isMainFrame, String iconPath) {
    super(title);
    setRootPaneCheckingEnabled(true);
    try {
          // getResource(null) throws, and so does a missing icon; either failure leaves the
          // default icon in place.
          URL url=UFrame.class.getResource(iconPath);
          setIconImage(Toolkit.getDefaultToolkit().getImage(url));
    }catch(Exception e) {
        // ignore
    }
    if (isMainFrame) setMainFrame(this);
    addWindowListener(this);
    if (topComponent!=null)
      getContentPane().add("Center",topComponent);
  }

  /**
   * Sets the main frame. Closing the main frame exits the application.
   */
  public static void setMainFrame(UFrame uframe) {
    mainFrame=uframe;
  }

  /*
   * Instead of calling show, this method must be used if the
   * frame is to be set to the center and/or resized on show.
   * You can still use super.show().
   */
  public void display() {
    // The work is kept on the event dispatch thread. Off that thread, run() is queued and
    // display() returns before the frame is shown.
    if (SwingUtilities.isEventDispatchThread()) run();
    else SwingUtilities.invokeLater(this);
  }

  public void run() {
    pack();
    Rectangle r=getDefaultBounds();
    if (r!=null) {
      // Non-positive sizes or negative positions are treated as "unset". The size is applied where
      // it is valid, and the frame is centered if the position is missing.
      if (r.x<0||r.y<0||r.width<=0||r.height<=0) {
        if (r.width>0&&r.height>0) setSize(r.width,r.height);
        if (r.x>=0&&r.y>=0) setLocation(r.x,r.y);
        else {
          Dimension d  = Toolkit.getDefaultToolkit().getScreenSize();
          Dimension d2 = getSize();
          setLocation((d.width - d2.width) /2,
                      (d.height- d2.height)/2);
        }
      }
      else setBounds(r);
    }
    setVisible(true);
  }

  /**
   * Displays the frame at the center of the screen. This will call pack.
   */
  public void displayAtCenter() {
    pack();
    Dimension d  = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension d2 = getSize();
    setLocation((d.width - d2.width) /2,
                (d.height- d2.height)/2);
    setVisible(true);
  }

  /**
   * Override this method if you want to specify default bounds.
   * This is called by the display method.
   * @return java.awt.Rectangle The default bounds.
   */
  protected Rectangle getDefaultBounds() {
    return null;
  }

  public void show() {
    if (getState()==Frame.ICONIFIED) setState(Frame.NORMAL);
    super.show();
  }

  public void windowActivated(WindowEvent e) {}
  /**
   * Only closing the main frame ends the process, and only once it has been disposed.
   */
  public void windowClosed(WindowEvent e) {
    removeWindowListener(this);
    children.remove(this);
    if (mainFrame==this) System.exit(0);
  }

  /**
   * dispose() leads to windowClosed, which does the bookkeeping and may exit.
   */
  public void windowClosing(WindowEvent e) { dispose(); }
  public void windowDeactivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {
    if (!children.contains(this)) children.add(this);
  }

  public static void main(String []args) {
    UFrame bf=new UFrame();
    setMainFrame(bf);
    bf.setSize(200,200);
    bf.setVisible(true);
  }

  private static UFrame mainFrame=null;

  /**
   * Sets all windows currently being tracked for user windows, to
   * minimize state()
   */

  public void setMinimizeStateForAll() {
      for (Enumeration e = children.elements() ; e.hasMoreElements() ;)
        ( (UFrame)e.nextElement()).setExtendedState(ICONIFIED);
  }
  public void setVisibleStateForAll(boolean visible) {
      for (Enumeration e = children.elements() ; e.hasMoreElements() ;)
        ( (UFrame)e.nextElement()).setVisible(visible);
  }

  public void setNormalStateForAll() {
      for (Enumeration e = children.elements() ; e.hasMoreElements() ;)
        ( (UFrame)e.nextElement()).setExtendedState(NORMAL);
  }

  /**
   * This throws NullPointerException if the os.name property is absent.
   */
  public static boolean isWindowsPlatform() {
      return System.getProperty("os.name").startsWith("Windows");
  }

  private boolean windowEventEnabled=true;

  /**
    * Window-closing events are dropped while window events are
    * disabled; all other window events pass through.
    */

  protected void processWindowEvent(WindowEvent we) {
      // While events are disabled, the close button does nothing, because windowClosing never
      // reaches the listener.
      if( ( we.getID()!=WindowEvent.WINDOW_CLOSING ) || windowEventEnabled ) {
          super.processWindowEvent(we);
      }
  }

  public void disableWindowEvents() { windowEventEnabled=false; }

  public void enableWindowEvents() { windowEventEnabled=true; }

}
