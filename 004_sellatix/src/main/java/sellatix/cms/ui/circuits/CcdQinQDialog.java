/*
 * Shows a dialog that holds the QinQ settings pane supplied by the circuit end's module, and
 * closes it when that pane publishes an Apply event. The static display method builds the dialog
 * and locates the layer-2 interface in one of two ways, depending on the node's channel-group
 * feature. It then registers the dialog on the shared EventBus for that pane and shows it; update
 * later removes that registration and disposes the dialog.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IXPL2ModuleModel;
import sellatix.cms.model.IXPLLayer2LineModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.QinQSettings;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.ncp.SvlanCircuitEnd;
import sellatix.cms.ui.Pane;
import sellatix.util.BusEvent;
import sellatix.util.EventBus;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog used for QinQ integration.
 */
public class CcdQinQDialog extends JDialog implements Observer {

    /**
     * Parent frame, used for placement and as the source of the tabbed view given to the QinQ
     * plugin. display casts it to AbstractCircuitDialog, so callers must pass one or a
     * ClassCastException is thrown.
     */
    private Frame frame;

    private CcdQinQDialog(final Frame frmParent, final String title, final SvlanCircuitEnd obj, final short cardSlot, QinQSettings settings, final boolean modal) throws HeadlessException {
    	super(frmParent, title, modal);
    	this.frame = frmParent;
    }

    public static void display(final Frame frmParent, final String title, final SvlanCircuitEnd obj, final short cardSlot, QinQSettings settings, final boolean modal) {
    	final CcdQinQDialog dlg = new CcdQinQDialog(frmParent, title, obj, cardSlot, settings, modal);
    	
    	// Channel-group nodes look up the layer-2 line through SvlanCircuitHelper by node and
    	// entity index. Other nodes treat the entity as a port and pass a slot taken from the
    	// model tree instead.
    	if (obj.getNodeModel().provides(Feature.CHANNEL_GROUP)) {
    		try {
    			IEntityModel entity = obj.getEntityModel();
    			IXPL2ModuleModel module = (IXPL2ModuleModel) entity.getModuleModel();
	    		IXPLLayer2LineModel l2LineModel = SvlanCircuitHelper.getL2Interface(entity.getNodeModel(), entity.getEntityIndex());
	    		JPanel content = new JPanel(new BorderLayout());
	    		dlg.getContentPane().add(content);
	    		Pane qinqPane = module.getQinQPlugin(((AbstractCircuitDialog)dlg.frame).getTabbedView(), l2LineModel, cardSlot, settings);
	    		// Registration comes before setVisible because a modal dialog blocks inside
	    		// setVisible until closed, so registering later would miss the Apply event.
	    		EventBus.instance().addObserver(dlg, qinqPane);
	    		content.add(qinqPane, BorderLayout.CENTER);
			} catch (ObjNotFound e) {
				SDebug.printStackTrace(e);
			} catch (AbstractCmsNoSuchEntityException e) {
				SDebug.printStackTrace(e);
			}
    		// A failed lookup only prints the stack trace; the dialog is still packed and shown,
    		// possibly without the QinQ pane.
    		dlg.pack();
    		dlg.setLocationRelativeTo(dlg.frame);
    		dlg.setVisible(true);
    	} else {
    		try {
    			IEntityModel entity = obj.getEntityModel();
    			IXPL2ModuleModel module = (IXPL2ModuleModel) entity.getModuleModel();
	    		IPortModel port = (IPortModel)entity;
	    		JPanel content = new JPanel(new BorderLayout());
	    		dlg.getContentPane().add(content);
	    		// The slot is the position of the port's grandparent within its own parent,
	    		// narrowed to short.
	    		short ncpSlot = (short) port.getParent().getParent().getPositionInParent();
	    		Pane qinqPane = module.getQinQPlugin(((AbstractCircuitDialog)dlg.frame).getTabbedView(), ncpSlot, cardSlot, settings);
	    		EventBus.instance().addObserver(dlg, qinqPane);
	    		content.add(qinqPane, BorderLayout.CENTER);
			} catch (ObjNotFound e) {
				SDebug.printStackTrace(e);
			}
    		
    		dlg.pack();
    		dlg.setLocationRelativeTo(dlg.frame);
    		dlg.setVisible(true);
    	}
    }
	
	/**
	 * Only a BusEvent whose payload is the string Apply closes the dialog. It deregisters first so
	 * it receives no further events after disposal.
	 */
	public void update(Observable o, Object arg) {
		if (arg instanceof BusEvent) {
			BusEvent evnt = (BusEvent)arg;
			if (evnt.getEvent() instanceof String && ((String)evnt.getEvent()).equals("Apply")) {
				EventBus.instance().deleteObserver(this);
				setVisible(false);
				this.dispose();
			}
		}
	}

}
