/*
 * Base for read-only retrieval panes with the RETRIEVE privilege level and a bordered
 * BorderLayout. createButtonPanel must run before any refresh, because it creates the refresh
 * button and the "last refreshed" label. refresh shows a wait cursor and calls the subclass's
 * refreshFromModel. On success it stamps the label with the time, on failure it shows an error
 * message, and in both cases it restores the cursor. The label text is applied through run on the
 * event thread. Entering the page restores column preferences and then refreshes, and leaving it
 * saves them.
 */
package sellatix.cms.ui;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.SecurityLevel;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractRetrievalPane
				extends AbstractPane 
				implements ActionListener, Runnable
{
	private JLabel refreshL;
	private JButton refreshB;

	/**
	 * Built by updateRefreshLabel on any thread and read by run on the event thread.
	 */
	private String refreshLabelText; 

	public AbstractRetrievalPane(String s, TabbedView tv) {
		super(s, tv);
		setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );
		setLayout(new BorderLayout(5, 5));
		setDefaultPrivilegeLevel(SecurityLevel.RETRIEVE);
	}

	protected JPanel createButtonPanel(JPanel comboBoxPanel) {
		return createButtonPanel(true, comboBoxPanel); 	
	}
	
	protected JPanel createButtonPanel(boolean createRefreshB,
			JPanel comboBoxPanel) 
	{		
		//-- refresh button
		CSHelpButtonPane p = new CSHelpButtonPane( getHelpID() );
		if ( comboBoxPanel != null ) {
			p.addLeft( comboBoxPanel );
		}
		// The button is always created and listened to, even when it is not added to the panel.
		refreshB = new JButton("Refresh");
		refreshB.addActionListener(this);
		if(createRefreshB == true) {
			p.addLeft(refreshB);
		}
		
		//-- last refreshed label
		refreshL = new JLabel(" ");
		p.addLeft(refreshL);

		return p;
	}
	
	/**
	 * Uses refreshL, so createButtonPanel must already have been called.
	 */
	public void run() {
		refreshL.setText( refreshLabelText );
	}
	
	public void updateRefreshLabel() {
		refreshLabelText = "Refreshed: " + getFormattedDateTime(new Date());
		// Swing components are touched only on the event thread, so other callers queue this
		// object as a Runnable.
		if( SwingUtilities.isEventDispatchThread() ) {
			run();
		} else {
			SwingUtilities.invokeLater(this);
		}
	}

    abstract public void refreshFromModel() throws Exception;

	public void refresh() throws Exception {
		//// Refresh from the model and update the refresh label.
		try {
			setCursor( Cursor.WAIT_CURSOR );
			refreshFromModel();
			updateRefreshLabel();
		} catch(AbstractCmsIOException e){
			db.printStackTrace(e);
			ErrorMsg.displayError( this, CEMC.EID_FAIL_REFRESH_PANE );
		}catch(Exception e){
			db.printStackTrace(e);
			ErrorMsg.displayError( this, CEMC.EID_FAIL_REFRESH_PANE );
		} finally {
			setCursor( Cursor.DEFAULT_CURSOR );
		}
	}	

	protected void handleRefreshException(Exception e) {
		db.severe("actionPerformed() : " + e);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if( source.equals(refreshB) ) {
			try {
				refresh();
			} catch (Exception ex) {
				handleRefreshException(ex);
			}
		}
	}


	/*
	* Restore the table column preferences and refresh when the pane
	* is activated; save them when it is deactivated.
	*/
	public void enteringPage() throws Exception {
		// Preferences are keyed by the runtime class name, so each subclass keeps its own column
		// layout; they are restored before data is loaded.
		TablePropertyMgr.getColumnPrefs(table, getClass().getName());
		refresh();
	}

	public void leavingPage() throws Exception {
		TablePropertyMgr.setColumnPrefs(table,getClass().getName());
	}
}
