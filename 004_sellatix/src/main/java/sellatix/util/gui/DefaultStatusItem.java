/*
 * Shows a status on a Swing component by colouring it, driven by BusEvent objects arriving through
 * the Observer update call. An Integer event becomes the stored status and a colour scheme,
 * applied on the event dispatch thread at once or through invokeLater. A Boolean event starts or
 * stops a timer whose ticks swap the component's foreground and background.
 */
package sellatix.util.gui;

import sellatix.util.BusEvent;
import sellatix.util.KDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DefaultStatusItem implements Observer, ActionListener
{
	private static final KDebug db = new KDebug("DefaultStatusItem");
	private static final int DELAY = 500;

	/**
	 * Calls actionPerformed on this object every DELAY (500 ms), but only between blink(true) and
	 * blink(false).
	 */
	private Timer blinkTimer = new Timer(DELAY, this);
	private JComponent component;
	private int status;

	public DefaultStatusItem(JComponent component) {
		this.component = component;
		this.status = 0;
	}

  public JComponent getComponent() {
    return component;
  }

  /**
   * A label's or button's text is preferred; any other component falls back to its component name.
   */
  public String getStatusName() {
    if(component instanceof JLabel)
      return ((JLabel)component).getText();
    if(component instanceof AbstractButton)
      return ((AbstractButton)component).getText();
    return component.getName();
  }

	public int getStatus() {
		return status;
	}

	public void blink(boolean blink) {

		if(blink)
			blinkTimer.start();
		else
			blinkTimer.stop();
	}
	
  // swaps foreground and background colours on each timer tick
  public void actionPerformed(ActionEvent e) {
		Color foreground = component.getForeground();
		Color background = component.getBackground();
		component.setForeground(background);
		component.setOpaque(true);
		component.setBackground(foreground);
  }

	public synchronized void update(Observable obs, Object obj) {
    if(obj instanceof BusEvent) {
			BusEvent busEvent = (BusEvent)obj;
			// The cast requires the source to be a String or null; any other type throws
			// ClassCastException.
			String source = (String)busEvent.getSource();
			Object event = busEvent.getEvent();

			// Returns early only when both are null; a single null passes on to the type checks
			// below.
			if(source == null && event == null) {
				if(db.on())
					db.println("busEvent source or event is null");
				return;
			}
				
			if(db.on())
        db.println("busEvent source="+source+", event="+event);
        
			if(event instanceof Integer)	{
				if(db.on())
          db.println("Setting status for "+getStatusName()+" to "+event);
				setItemState(((Integer)event).intValue());
			}
			else if (event instanceof Boolean) {
				if(db.on())
          db.println("Setting blink mode for "+getStatusName()+" to "+event);
				blink(((Boolean)event).booleanValue());
			}
			else {
				if(db.on())
          db.println("Unknown event");
			}
		}
	}

  public void setItemState(final int state) {
    // The status is stored at once on the calling thread, even when the recolouring is deferred.
    this.status = state;

    if(SwingUtilities.isEventDispatchThread()) {
			updateLabelState(state);
			Dimension dim = component.getSize();
			// Painting immediately shows the new colours before the current event handler returns.
			component.paintImmediately(0,0,dim.width,dim.height);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						updateLabelState(state);
					} catch(Exception e) {
						if(db.on())
              KDebug.printStackTrace(e);
					}
				}
			});
		}
  }

	private void updateLabelState(int state) {
    // Status 1 gives black on green, 2 black on light gray, any other value (e.g. 0 from the
    // constructor) gray on light gray; setOpaque(true) is needed for the background to be painted.
    switch(state) {
      case 1: 
        component.setForeground(Color.black);
        component.setOpaque(true);
        component.setBackground(Color.green);
        break;
      case 2:
        component.setForeground(Color.black);
        component.setOpaque(true);
        component.setBackground(Color.lightGray);
        break;
      default:
        component.setForeground(Color.gray);
        component.setOpaque(true);
        component.setBackground(Color.lightGray);
        break;
    }
  }
}
