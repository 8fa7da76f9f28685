package com.ralnoto.pa3.frm.utils;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Class to detect any double click of mouse. 'mouse double clicked' event will
 * be delivered when user made:
 * <li>mouse pressed and mouse released</li>
 * <li>mouse pressed the second time at a distance of less than
 * {@code MAX_SHIFT_BETWEEN_CLICKS} from the previously released point</li>
 * <li>all in time frame of {@code DOUBLE_CLICK_TIMEOUT} milliseconds</li>
 * 
 * Only left mouse button clicks are checked for double clicks; events of
 * other buttons are passed through to the listener.
 */
public class Pa3ClickDetector implements MouseListener {
    /**
     * Read once when the class loads; the cast assumes the toolkit reports the interval as an
     * Integer, otherwise class initialization fails.
     */
    private static final int DOUBLE_CLICK_TIMEOUT = (Integer) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
    /**
     * Distance in pixels, compared with a strict less-than, so a second press 10 pixels away does
     * not count.
     */
    private static final int MAX_SHIFT_BETWEEN_CLICKS = 10;
    
    /**
     * Set by the second press of a double-click and cleared by the click that follows it, by the
     * next left press, or by an exit.
     */
    private boolean m_DoubleClick = false;
    private MouseDoubleClickListener m_Listener;
    /**
     * Last left release that did not end a double-click; null after one, so a third quick press
     * cannot chain into another double-click.
     */
    private MouseEvent m_PrevEvent;

    /**
     * Mouse listener interface that additionally listens to the
     * double-click event.
     */
    public interface MouseDoubleClickListener extends MouseListener {
        /**
         * Callback whenever a double-click occurred.
         * 
         * @param aEvent
         *            mouse click event
         */
        public void mouseDoubleClicked(MouseEvent aEvent);
    }
    
    /**
     * Mouse listener adapter that additionally listens to the
     * double-click event.
     */
    public static abstract class MouseDoubleClickAdapter extends MouseAdapter implements MouseDoubleClickListener {
        /**
         * Callback whenever a double-click occurred.
         * 
         * @param aEvent
         *            mouse click event
         */
        @Override
        public void mouseDoubleClicked(MouseEvent aEvent) {
        }
    }

    /**
     * Creates a detector that delegates the mouse events to the given
     * listener.
     * 
     * @param aListener
     *            Listener to be fired whenever a mouse action is detected
     */
    public Pa3ClickDetector(MouseDoubleClickListener aListener) {
        // Not checked for null; every forwarded event dereferences it.
        m_Listener = aListener;
    }

    /**
     * Passes the click to the listener unless it belongs to a detected
     * double-click.
     * 
     * @param aEvent
     *            mouse click event
     */
    @Override
    public void mouseClicked(MouseEvent aEvent) {
        //Let's {@code mousePressed()}, {@code mouseReleased()} and
        // {@code mouseClicked()} answer the question whether it was a single/
        // double click for us...        
        boolean isLeftButton = (aEvent.getButton() == MouseEvent.BUTTON1);
        // The click produced by the second release of a double-click is swallowed and the flag is
        // cleared, so later clicks pass through again.
        if (!isLeftButton || !m_DoubleClick) {
            m_Listener.mouseClicked(aEvent);
        } else {
            m_DoubleClick = false;
        }
    }

    /**
     * Detects if the press completes a double-click.
     * 
     * @param aEvent
     *            mouse pressed event
     */
    @Override
    public void mousePressed(MouseEvent aEvent) {
        boolean isLeftButton = (aEvent.getButton() == MouseEvent.BUTTON1);
                
        if (isLeftButton) {
            //Reset temp variable that stores if double click
            m_DoubleClick = false;
            
            // With no earlier release the time base is 0, and any real timestamp lies past the
            // interval; the area check also fails on a null previous event.
            long prevEventTime = (m_PrevEvent != null) ? m_PrevEvent.getWhen() : 0;
            boolean isInDoubleClickInterval =
                    aEvent.getWhen() <= prevEventTime + DOUBLE_CLICK_TIMEOUT;
            
            //Double-click occurred if the OS mouse double click interval
            // was not exceeded and coordinates in tolerated range. Then
            //rise 'double click' flag and let m_Listener dispatch 'double clicked'
            //event
            if (isInDoubleClickArea(aEvent.getPoint()) && isInDoubleClickInterval) {
                // The listener gets the stored first release, not this press, so the reported
                // position and time are those of the first click.
                m_DoubleClick = true;
                m_Listener.mouseDoubleClicked(m_PrevEvent);
            }
        }
        
        // The second press of a double-click is not forwarded; only the double-click callback
        // reports it.
        if (!isLeftButton || !m_DoubleClick) { 
            m_Listener.mousePressed(aEvent);
        }
    }

    /**
     * Stores the released event for double-click detection and passes it
     * to the listener unless it belongs to a detected double-click.
     * 
     * @param aEvent
     *            mouse released event
     */
    @Override
    public void mouseReleased(MouseEvent aEvent) {
        // The flag is still set from the press, so the release that finishes a double-click is not
        // forwarded.
        boolean isLeftButton = (aEvent.getButton() == MouseEvent.BUTTON1);
     
        //Case single click (can be declared later in time)
        if (isLeftButton) {
            //Don't refresh stored event if double click occurred.
            //Otherwise store current event for both single /double click options
            m_PrevEvent = m_DoubleClick ? null : aEvent;
        }
        
        //Case single click or double click not otherwise occurred yet
        if (!isLeftButton || !m_DoubleClick) {
            m_Listener.mouseReleased(aEvent);
        }
    }

    /**
     * Does nothing but pass to delegate {@link MouseListener}.
     * 
     * @param aEvent
     *            mouse entered event
     */
    @Override
    public void mouseEntered(MouseEvent aEvent) {
        m_Listener.mouseEntered(aEvent);
    }

    /**
     * Resets the double-click flag and passes the event to the listener.
     * 
     * @param aEvent
     *            mouse exited event
     */
    @Override
    public void mouseExited(MouseEvent aEvent) {
        // Reset temp variable that might stores false 'double click' flag
        m_DoubleClick = false;
        // Clearing here means a click delivered after leaving the component is forwarded as a
        // single click.
        m_Listener.mouseExited(aEvent);
    }
    
    /**
     * Checks if the given point {@code aPoint} is in the close area around the
     * previous event coordinate. The close area is given by a distance of
     * less than {@code MAX_SHIFT_BETWEEN_CLICKS}.
     * 
     * @param aPoint  given point
     * @return  true if in neighborhood, false otherwise
     */
    private boolean isInDoubleClickArea(Point aPoint) {
        boolean ret = false;
        
        if (m_PrevEvent != null) {                    
            // Euclidean distance; for example, offsets of 6 and 8 give exactly 10, which is not
            // accepted.
            double dist = Math.sqrt(Math.pow(
                    aPoint.getX() - m_PrevEvent.getX(), 2) + Math.pow(
                            aPoint.getY() - m_PrevEvent.getY(), 2));
            
            if (dist < MAX_SHIFT_BETWEEN_CLICKS) {
                ret = true;
            }
        }
        
        return ret;
    }
}
