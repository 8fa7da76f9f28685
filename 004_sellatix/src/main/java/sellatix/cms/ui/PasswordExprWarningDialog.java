package sellatix.cms.ui;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.SecurityUnknownUser;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class PasswordExprWarningDialog extends JDialog implements
		ActionListener, Observer {
	private static final int MARGIN = 5;

	private static final String TITLE = "Password Expiration Warning";

	private JButton okButton;

	private JTextArea jta; 

	private String userName;
	
	/**
	 * HashSet to keep track of nodes that do not have expired password
	 */
	private HashSet nodesList;
	
	/**
	 * HashSet to keep track of nodes currently listed in the dialog
	 */
	private HashSet displayList;
	
	/**
	 * One dialog is shared for the session; later calls return it and ignore the frame and
	 * userName passed.
	 */
	private static PasswordExprWarningDialog _instance;
	
	public static PasswordExprWarningDialog instance(Frame frame, String userName) {
		if (_instance == null) {
			_instance = new PasswordExprWarningDialog(frame, userName);
		} 
		return _instance;
	}
	
	private JTextArea createTextArea(String str, Font f) {
		JTextArea jt = new JTextArea(str);
		jt.setEditable(false);
		jt.setLineWrap(true);
		jt.setWrapStyleWord(true);
		jt.setBackground(getBackground());
		jt.setFont(f);
		
		return jt;
	}
	
	private PasswordExprWarningDialog(Frame frame, String userName) {
		super(frame, TITLE);
		this.userName = userName;
	
		nodesList = new HashSet();
		displayList = new HashSet();
		
		// top of panel have warning icon and text
		JLabel iconLabel = new JLabel(SellatixDialog.WARNING_ICON);
		Font f = iconLabel.getFont();
		JPanel topPanel = new JPanel(new BorderLayout());
		
		topPanel.add(iconLabel, BorderLayout.WEST);
		
		
		topPanel.add(createTextArea("Please change password on the following " +
				"node(s) before expiration to avoid disabling " + userName +
				":\n", f), BorderLayout.CENTER);

		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		cp.add(topPanel, BorderLayout.NORTH);
		
		// wrap in a scroll pane
		UScrollPane sp = new UScrollPane(
					jta = createTextArea("", f)
				      );
		sp.setPreferredSize(new Dimension(350, 100));
		cp.add(sp);
		
		cp.add(getButtonPanel(), BorderLayout.SOUTH);
		
		pack();
		setLocationRelativeTo(frame);
		
		// populate from the nodes already in the network
		this.init();
		
		// register for node creation notification
		Network.instance().getNetElementCreationNotifier().addObserver(this);
	}
	
	/**
	 * implementation of update method called from Observable
	 */
	public void update(Observable nCa, Object arg) {
		// Notifications may arrive off the event thread, so display updates are posted with
		// invokeLater.
		if (nCa instanceof Network.NetElementCreationNotifier) {
			// check to see if it's NetElement object and update info
			if (arg instanceof NetElement) {
				INodeModel nmodel = ((NetElement) arg).getNodeModel();
				Observable obsv = nmodel.getConnectionNotifier();
				if (obsv != null) {
					obsv.addObserver(this);
				}
				SwingUtilities.invokeLater(new Refresher(nmodel));
			}
		} else if (nCa instanceof NodeModel.ConnectionNotifier) {
			//Remove observer if node has been deleted  ie ModelUpdateType.DELETED
			NodeModel.ConnectionNotifier cn = (NodeModel.ConnectionNotifier) nCa;
			// A deleted node stops being observed but is still refreshed once.
			if (arg == ModelUpdateType.DELETED) {
				cn.deleteObserver(this);
			}
			SwingUtilities.invokeLater(new Refresher(cn.getNodeModel()));
		}

	}
	
	/**
	 * implementation of actionPerformed method of the ActionListener
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// Clearing displayList lets nodes still tracked in nodesList be listed again only
			// after refreshAll or after they leave and re-enter nodesList.
			displayList.clear();
			jta.setText("");
			this.hide();
		}
	}
	
	/**
	 * Initial population of list of nodes with an expiring password
	 *
	 */
	private void init() {
		Iterator netElements = Network.instance().getElements().iterator();
		
		// nodes to refresh on the event thread
		LinkedList nodeStates = new LinkedList();
		// add all on initialization
		while (netElements.hasNext()) {
			INetElement elem = (INetElement) netElements.next();
			if (elem instanceof NetElement) {
				INodeModel nNm = elem.getNodeModel();
				Observable obsv = nNm.getConnectionNotifier();
				if (obsv != null) {
					obsv.addObserver(this);
				}
				nodeStates.add(nNm);
			}
		}
		SwingUtilities.invokeLater(new Refresher(nodeStates));
	}

	public void refreshAll() {
		// Only nodes currently shown are rechecked; both sets are emptied first so refresh adds
		// them anew.
		HashSet tmpList = new HashSet(displayList);
		// clear the main list and display list
		nodesList.clear();
		displayList.clear();
		jta.setText("");
		
		Iterator it = tmpList.iterator();
		INodeModel nNm;
		while (it.hasNext()) {
			nNm = (INodeModel) it.next();
			refresh(nNm);
		}
		hideDialogIFEmpty();
	}
	
	private void refresh(INodeModel nmodel) {
		int RPDays = getRemainingPasswordDays(nmodel);
		// A negative count means the node cannot report or does not know the user, so it is
		// dropped from tracking; its line stays in the text until the list is rebuilt.
		if (RPDays < 0) {
			nodesList.remove(nmodel);
		} else if (nodesList.add(nmodel)) {
			if (displayList.add(nmodel)) { 
				try {
					jta.append(" - " + nmodel.getName() + ": expired in " + RPDays
					    + " days.\n");
					pack();
					if (!isShowing()) {
						show();
					}
				} catch (Exception ee) {}
			}
		}
	}
	
	private void hideDialogIFEmpty() {
		if (this.isShowing() && jta.getText().length() <= 0) {
			this.hide();
		}
	}
	
	/**
	 * Get remaining password days 
	 * 
	 * @return int remaining days, or -1 if the node cannot report them or
	 *             the user is unknown on the node.
	 *		   
	 */
	private int getRemainingPasswordDays(INodeModel nm) {
		int expiringDays = -1;
		// Only initialized nodes that provide password aging are asked; all others yield -1.
		if ((nm.isInited() || nm.isLiteInited())
				&& Feature.provides(nm, Feature.SEC_PASSWD_AGING)) {
			try {
				// use the userName as uid to access the setting
				expiringDays = nm.getSecurityModel().getRemainingPasswordDays(
						userName);
			} catch (SecurityUnknownUser ue) {
				// user is not in the user security list
			} catch (Exception ie) {
				// any other failure
			}
		}
		
		return expiringDays;
	}

	private JPanel getButtonPanel() {
		JPanel buttonRow = new JPanel();
		buttonRow.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));

		buttonRow.add( okButton = makeActionButton("OK"));

		return buttonRow;
	}
	
	private JButton makeActionButton(String label) {
		JButton btn = new JButton(label);
		btn.addActionListener(this);
		
		return btn;
	}
	
	private class Refresher implements Runnable {
		private INodeModel nm;
		private Collection newList;
		
		Refresher(INodeModel nm) {
			this.nm = nm;
		}
		
		Refresher(Collection nl) {
			this.newList = nl;
		}

		/**
		 * Built either for one node or for a collection; exactly one of the two fields is set.
		 */
		public void run() {
			if (nm != null) {
				refresh(nm);
			} else {
				Iterator it = newList.iterator();
				INodeModel nNm;
				while (it.hasNext()) {
					nNm = (INodeModel) it.next();
					refresh(nNm);
				}
			}
			hideDialogIFEmpty();
		}
	}
}
