package sellatix.cms.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Mirrors the alert collector's icon and counts; the icon is refreshed on the event thread.
 */
class ErrorReportButton extends JButton implements ActionListener, Observer, Runnable {

    ErrorReportButton(){
	super();
	setIcon(dlc.getWindowIcon());
	addActionListener(this);
	dlc.addObserver(this);
	// A non-null tooltip text registers the button with the tooltip manager so
	// getToolTipText(MouseEvent) is consulted.
	setToolTipText("");
    }

    //
    // ActionListener implementation
    //
    public void actionPerformed(ActionEvent ae){
	dlc.popup();
    }

    //
    // Observer implementation
    //
    public void update(Observable observable, Object object){

	// DetailedLogCollector is telling us there has been
	// a change (-> Icon change)
	Icon i = dlc.getWindowIcon();
	// only update the icon if necessary
	if(icon != i){
	    // its new, update it
	    icon = i;
	    // update may arrive off the event thread, so the setIcon in run is deferred to it.
	    SwingUtilities.invokeLater(this);
	}
    }

    //
    // ToolTip
    //
    public String getToolTipText(MouseEvent me){
	return "CTC Alerts (" + dlc.getTotalDlCount() + " total, " +
	    dlc.getUnreadCount() + " unread)";
    }

    //
    // Runnable implementation
    //
    public void run(){
	// Update our button icon - non-threaded - called through
	// SwingUtilities.invokeLater(this)...
	setIcon(icon);
    }

    //
    // Instance vars
    //
    private DetailedLogCollector dlc = DetailedLogCollector.instance();
    private Icon icon;
}
