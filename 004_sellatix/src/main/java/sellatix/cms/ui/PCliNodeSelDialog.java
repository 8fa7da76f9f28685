/*
 * Asks the user to pick one initialized network node that provides the pseudo CLI feature. The
 * constructor gathers the nodes, selects the preferred one if listed, and shows a modal OK/Cancel
 * dialog before returning, so callers read isOk and getNodeModel right after construction. If no
 * node qualifies, an error is shown instead and isOk stays false.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.Collection;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;

/**
 * This class throws up a dialog that allows user to select a node for the
 * Pseudo IOS connection
 */


class PCliNodeSelDialog
{
	private final static String QUESTION_ICON_STR = "/images/icons/question32.gif";
	private final static ImageIcon QUESTION_ICON =
			new ImageIcon(PCliNodeSelDialog.class.getResource(QUESTION_ICON_STR));

	private Frame parent;
	private JComboBox nodeCB;
	private INodeModel nodeModel;
	/**
	 * Becomes true only when the dialog closes with OK.
	 */
	private boolean ok = false;
	
	public PCliNodeSelDialog(Frame parent, INodeModel preferredModel){
		this.parent = parent;

		//load all nodes in the network with PCLI feature
		Object[][] itemData = getItemData();
		
		// No qualifying node: the error is shown and the constructor ends without a dialog,
		// leaving ok false and nodeModel null.
		if (itemData == null){
			ErrorMsg.displayError(parent, NEMC.EID_UNABLE_LOCATE_PCLI_NODE);
			return;
		}
		
		nodeCB = new JComboBox(itemData);
		nodeCB.setRenderer(new NodeSlotRenderer());
		setPreferredNode(preferredModel);
		
		//now show the dialog
		show();
	}
	
	/**Change selection if preferredModel has a match in the list*/
	private void setPreferredNode(INodeModel preferredModel){
		if (preferredModel == null) return;
		Object[] item = null;
		
		for(int i = 0; i < nodeCB.getItemCount(); i++){
			item = (Object[]) nodeCB.getItemAt(i);
			
			// Items are {name, model} pairs; the match is by identity, so an equal but distinct
			// model object selects nothing and the first item stays selected.
			if ((item != null) && (item[1] == preferredModel)){
				//direct comparison is ok since we should access the same model
				nodeCB.setSelectedIndex(i);
				break;
			}
		}		
	}
	
	private void show(){
				
		Object[] content = {new JLabel("Select a Node for the Pseudo IOS Connection"), 
				            nodeCB};	
		
        JOptionPane pane = new JOptionPane(content,
                JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
                QUESTION_ICON);	
        				
		JDialog dialog = pane.createDialog(parent, "Select Node");
		// Blocks until the modal dialog closes.
		dialog.show();
		
		// getValue is null when the window is closed without a button; otherwise it holds the
		// Integer of the chosen option, and only OK sets ok.
		if ((pane.getValue() != null) && 
			((((Integer)pane.getValue()).intValue()) == JOptionPane.OK_OPTION)){
			Object[] option = (Object[])nodeCB.getSelectedItem();
			// ok still becomes true on OK when nothing is selected, and nodeModel then keeps its
			// earlier null.
			if (option != null){
				nodeModel = ((INodeModel)option[1]);
			}
			
			ok = true;
		}
		else {
			ok = false;
		}
	}
	
	public boolean isOk(){
		return ok;
	}
	
	public INodeModel getNodeModel(){
		return nodeModel;
	}
	
	@SuppressWarnings("unchecked")
	private Object[][] getItemData() {
		// Keyed by name, so rows come out in name order, and a later node with an existing name
		// replaces the earlier one.
		TreeMap<String, INodeModel> nodes = new TreeMap<String, INodeModel>();
		
		Collection<INetElement> elems = (Collection<INetElement>) Network.instance().getElements();
		INodeModel node;
		
		for(INetElement element : elems){
			node = element.getNodeModel();
			
			if (node.isInited() && (Feature.provides(node, Feature.PSEUDO_CLI))){
				nodes.put(node.getName(), node);
			}
		}
		
		// Returns null instead of an empty array, which the constructor treats as no node found.
		if (nodes.size() == 0) return null;
		
		// Example: nodes named B then A give {{A, modelA}, {B, modelB}}.
		Object[][] result = new Object[nodes.size()][2];
		
		Object[] names = nodes.keySet().toArray();
		
		for(int i = 0; i < names.length; i++){
			result[i][0] = names[i];
			result[i][1] = nodes.get(names[i]);
		}
		
		return result;
	}

	class NodeSlotRenderer extends JLabel implements ListCellRenderer {
		public NodeSlotRenderer() {
			setOpaque(true);
		}
		/**
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList,
		 *      Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value,
																									int index, boolean isSelected, boolean cellHasFocus) {
			// Shows only the name from each {name, model} pair; selected rows use the list's
			// selection background with white text, others black on white.
			Object[] obj = (Object[]) value;
			try {
				setText(((String)obj[0]).toString());
			}catch (Exception e) {
			}
			setBackground(isSelected ? list.getSelectionBackground() : Color.white);
			setForeground(isSelected ? Color.white : Color.black);
			return this;
		}
	}	
	
    public static final SDebug db = new SDebug("PCliNodeSelDialog"); 
}
