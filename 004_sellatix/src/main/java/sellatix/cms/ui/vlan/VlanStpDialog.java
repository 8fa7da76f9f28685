/*
 * Hosts a VlanStpPane for the ether bridge of one node, titled with the node's name. When the
 * dialog is built, init restores the size and location saved under the ctc.vlanspt.window
 * preference path. Closing the dialog saves them again. The window listener calls enteringPage on
 * the pane when the window opens and leavingPage after it is closed.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVlanModel;
import sellatix.util.Preferences;
import sellatix.util.SDebug;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class VlanStpDialog extends JDialog implements WindowListener {

	private static final String TITLE = "Vlan / Spanning Tree Table on ";
	private static final String PROP_GEN_PATH = "ctc.vlanspt.window";
	private static final String PROP_WINX = "x",
	PROP_WINY = "y",
	PROP_WINH = "h",
	PROP_WINW = "w";

	private VlanStpPane pane;

	/**
	 * Generic constructor. args[0] must be an INodeModel, and the optional args[1] must be an
	 * IVlanModel[]; otherwise IllegalArgumentException is thrown.
	 */
	public VlanStpDialog(Component c, Object[] args)
	throws IllegalArgumentException {
		// The title starts empty because super must run before args can be checked. It is set once
		// validation passes.
		super(JOptionPane.getFrameForComponent(c), "", true);

		if (args==null || args.length<1 || (!(args[0] instanceof INodeModel)) ||
				(args.length>1 && (!(args[1] instanceof IVlanModel[])))) {
			throw new IllegalArgumentException("Expecting INodeModel");
		}
		INodeModel n = (INodeModel)args[0];
		IVlanModel[] vlans = null;
		if (args.length>1) {
			if (!(args[1] instanceof IVlanModel[])) {
				throw new IllegalArgumentException("Expecting IVlanModel[]");
			}
			vlans = (IVlanModel[])args[1];
		}
		setTitle(TITLE + n.getName());
		init(c, n, vlans);
	}

	public VlanStpDialog(Dialog owner, INodeModel n, IVlanModel[] vlans) {
		super(owner, TITLE + n.getName(), true);
		init(owner, n, vlans);
	}

	public VlanStpDialog(Frame owner, INodeModel n, IVlanModel[] vlans) {
		// JDialog(Frame, String) creates a non-modal dialog, unlike the other two constructors,
		// which pass true.
		super(owner, TITLE + n.getName());
		init(owner, n, vlans);
	}

	private void init(Component cmp, INodeModel n, IVlanModel[] vlans) {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(this);

		pane = new VlanStpPane(this, n.getEtherBridgeModel(), vlans);
		getContentPane().add(pane);
		// pack runs before the preferences are read, so the packed size stays when no usable size
		// is stored.
		pack();

		Preferences p = Preferences.instance();
		// If any preference is missing or not a number, parseInt throws and the dialog is centred
		// on cmp instead. A stored size is applied only when positive, and a location only when
		// non-negative.
		try {
			int x = Integer.parseInt(
					p.getProperty(PROP_GEN_PATH, PROP_WINX, ""));
			int y = Integer.parseInt(
					p.getProperty(PROP_GEN_PATH, PROP_WINY, ""));
			int w = Integer.parseInt(
					p.getProperty(PROP_GEN_PATH, PROP_WINW, ""));
			int h = Integer.parseInt(
					p.getProperty(PROP_GEN_PATH, PROP_WINH, ""));
			if (w>0 && h>0) {
				setSize(w, h);
			}
			if (x>=0 && y>=0) {
				setLocation(x, y);
			}
		} catch (Exception e) {
			setLocationRelativeTo(cmp);
		}
	}

	/**
	 * Any exception from enteringPage is silently ignored.
	 */
	public void windowOpened(WindowEvent e) {
		try {
			pane.enteringPage();
		} catch (Exception ex) {
		}
	}

	public void windowClosing(WindowEvent e) {}

	/**
	 * With DISPOSE_ON_CLOSE this runs after disposal. The geometry is saved before leavingPage, so
	 * a failure there, which is only printed, cannot stop the save.
	 */
	public void windowClosed(WindowEvent e) {
		// save position and size
		Preferences p = Preferences.instance();
		Point pos = getLocation();
		Dimension siz = getSize();
		p.setProperty(PROP_GEN_PATH, PROP_WINX, Integer.toString(pos.x));
		p.setProperty(PROP_GEN_PATH, PROP_WINY, Integer.toString(pos.y));
		p.setProperty(PROP_GEN_PATH, PROP_WINH, Integer.toString(siz.height));
		p.setProperty(PROP_GEN_PATH, PROP_WINW, Integer.toString(siz.width));

		try {
			pane.leavingPage();
		} catch (Exception ex) {
			SDebug.printStackTrace(ex);
		}
	}

	public void windowIconified(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowActivated(WindowEvent e) {}

	public void windowDeactivated(WindowEvent e) {}
}
