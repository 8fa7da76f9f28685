/*
 * Provides the wizard panel for choosing one endpoint of an SVLAN circuit by shelf, slot and port,
 * and for opening the QinQ settings for that endpoint. Choosing a shelf fills the slot list,
 * choosing a slot fills the port list, and choosing a port calls setEntity, which copies the port
 * into the endpoint and attaches a QinQSettings object to the circuit info. The QinQ button is
 * enabled only while the chosen port is not an NNI port. validatePage then requires a usable QinQ
 * setting on such ports. The low-order hooks inherited from the base panel do nothing here.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.QinQSettings;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.SvlanCircuitEnd;
import sellatix.util.AnnotatedException;
import sellatix.util.ILoNum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.SortedMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class CcdSvlanEndpointPanel extends AbstractCcdEndpointPanel {
    /**
     * Enabled only after a port or slot entity is chosen that SvlanCircuitHelper does not report
     * as NNI; it is disabled again whenever the endpoint has no node.
     */
    protected JButton svlanQinQB;

    /**
     * QinQ settings for this endpoint, replaced in setEntity; on the destination pane of a
     * protected circuit it is the very object held as the source's QinQ info, so both ends share
     * one setting.
     */
    protected QinQSettings qinq;


    public CcdSvlanEndpointPanel(String title,
                                 AbstractCircuitDialog cktDialog,
                                 CcdEndpointsPane parent) {
        super(title, cktDialog, parent);
    }

    /**
     * Puts the QinQ button alone at the end of its row and starts it disabled, then installs a
     * renderer on the port combo so each port is shown with an NNI or UNI suffix.
     */
    protected void addComponents(GridBagConstraints gbc) {
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(8, 0, 0, 0);
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        
        svlanQinQB = new JButton("QinQ Setting...");
        svlanQinQB.setPreferredSize(new Dimension(100, 25));
        add(svlanQinQB, gbc);
        svlanQinQB.setVisible(true);
        svlanQinQB.setEnabled(false);
        svlanQinQB.addActionListener(this);
        portCB.setRenderer(new ComboBoxRenderer());
    }
    
    public void refresh() {
        super.refresh();
        // Once a node is assigned the three combos are enabled, except on the destination pane of
        // a protected circuit, where they stay disabled; with no node only the QinQ button is
        // touched.
        if(endpoint.getNodeModel() != null) { //enable disable combo box after source endpoint been assigned.
            boolean enabled = true;
            if(this.parent.isDestPane()) {
                if(this.cktDialog.getCircuitInfo().isProtected()) {
                    enabled = false;
                }
            }
            this.shelfCB.setEnabled(enabled);
            this.slotCB.setEnabled(enabled);
            this.portCB.setEnabled(enabled);
        }
        else {
            svlanQinQB.setEnabled(false);
        }
    }
    
    /**
     * Resets the endpoint
     */
    protected void reset() {
        if (db.on())
            db.println("CcdSvlanEndPointPane reset");
        // The cast to SvlanCircuitEnd when opening the QinQ dialog relies on the endpoint being of
        // this type.
        endpoint = new SvlanCircuitEnd();
    } // reset

    private class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        public ComboBoxRenderer() {
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.LEFT);
            setVerticalAlignment(SwingConstants.CENTER);
        }

        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            // Null items render as blank text, and the colours are not updated for them.
            if (value == null) {
                setText("");
                return this;
            }
            if (isSelected == true) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            if (value instanceof SortablePortString) {
                StringBuilder sb = new StringBuilder();
                sb.append(value.toString());
                IEntityModel entity = ((SortablePortString)value).getEntityModel();
                if (entity instanceof IPortModel) {
                    IPortModel port = (IPortModel)entity;
                    // The suffix depends on the port's node and index, so a port shown as "3" is
                    // rendered as "3 - NNI" or "3 - UNI".
                    if (SvlanCircuitHelper.isNNI(port.getNodeModel(), port.getEntityIndex())) {
                        sb.append(" - NNI");
                    } else {
                        sb.append(" - UNI");
                    }
                    this.setText(sb.toString());
                }
            }
            return this;
        }
    }

    /**
     * Handles the QinQ button and the shelf, slot and port combos as a cascade: each combo fills
     * the next one and may select in it, which fires this method again for the next combo.
     */
    @Override public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == svlanQinQB) {
            // Opens the QinQ dialog with this endpoint, the circuit's SVLAN and the qinq object
            // chosen in setEntity.
            CcdQinQDialog.display(cktDialog, "QinQ Setting", (SvlanCircuitEnd)endpoint, getCircuitInfo().svlan(), qinq, true);
        } else if (source == shelfCB) {
            String newShelf = (String) shelfCB.getSelectedItem();
            if (isNull(newShelf, "newShelf")) return;
            if (db.on())
                db.println(title +
                           " actionPerformed: shelf " + shelf +
                           " -> " + newShelf);

            shelf = newShelf;

            // get the new list of slots
            entityMap = (SortedMap) shelfMap.get(shelf);
            // if entityMap is null the combo box must be empty, stop here
            if (isNull(entityMap, "entityMap")) {
                setCBList(slotCB, null);
                return;
            }
            // if the map is empty no point in continuing
            if (entityMap.size() == 0) {
                if (db.on()) db.println(title + " entityMap is empty");
                return;
            }
            // the list of slots is not null, continue
            setCBList(slotCB, entityMap.keySet());
            // if only one slot, select it
            if (entityMap.size() == 1) {
                String newSlot = (String) entityMap.firstKey();
                slotCB.setSelectedItem(newSlot); // will nest into next case
            }

        }
        else if (source == slotCB) {
            String newSlot = (String) slotCB.getSelectedItem();
            if (isNull(newSlot, "newSlot")) return;
            if (db.on())
                db.println(title +
                           " actionPerformed: slot " + slot +
                           " -> " + newSlot);

            slot = newSlot;

            // get the new list of ports
            portMap = (SortedMap) entityMap.get(slot);
            // if portMap is null the combo box must be empty, stop here
            if (isNull(portMap, "portMap")) {
                setCBList(portCB, null);
                return;
            }
            // if the map is empty no point in continuing
            if (portMap.size() == 0) {
                if (db.on()) db.println(title + " portMap is empty");
                return;
            }
            // the list of ports is not null, continue
            setCBList(portCB, portMap.keySet());
            // if only one port, select it and disable the port combo box
            if (portMap.size() == 1) {
                SortablePortString portStr =
                    (SortablePortString) portMap.firstKey();
                if (!portStr.isEmpty())
                    portCB.setSelectedItem(portStr); // will nest into next case
                else {
                    port = null;
                    try {
                        setEntity((IEntityModel) portMap.get(portStr));
                        // Mirrors the port branch: QinQ is allowed only when the new entity is not
                        // NNI.
                        svlanQinQB.setEnabled(!SvlanCircuitHelper.isNNI(node, endpoint.getEntityIndex()));
                    } catch (AnnotatedException ane) {
                        if (db.on()) db.println(title + " actionPerformed(slotCB): exception in setEntity");
                        clearEntity(ane, true);
                    }
                }
                portCB.setEnabled(false);
            }
        } else if (source == portCB) {
            SortablePortString newPort = (SortablePortString) portCB.getSelectedItem();
            if (isNull(newPort, "newPort")) return;
            if (db.on())
                db.println(title +
                           " actionPerformed: port " + port +
                           " -> " + newPort);

            port = newPort;

            // set the endpoint from the selected port
            try {
                setEntity((IEntityModel) portMap.get(port));
            } catch (AnnotatedException ane) {
                if (db.on())
                    db.println(title + " actionPerformed(portCB): exception in setEntity");
                clearEntity(ane, false);
            }
            
            // The selection is checked again after setEntity, so the button stays disabled when
            // nothing is selected.
            if(portCB.getSelectedItem() != null){
                if (SvlanCircuitHelper.isNNI(node, endpoint.getEntityIndex()))
                    svlanQinQB.setEnabled(false);
                else
                    svlanQinQB.setEnabled(true);
           }
            else
                svlanQinQB.setEnabled(false);

        } // else if
    } // actionPerformed

    /**
     * Does nothing when the candidate equals the current entity model, so reselecting the same
     * port keeps its QinQ settings. Otherwise the destination of a protected circuit reuses the
     * source's QinQ object. Any other case gets a fresh QinQSettings for the circuit's SVLAN,
     * stored as the source or destination QinQ info. The candidate's node and entity index are
     * then copied into the endpoint.
     */
    protected void setEntity(IEntityModel candidate) throws AnnotatedException {
        if (db.on())
            db.println(title +
                       " setEntity: slot = " + slot + ", port = " + port);
       /*
        * For QinQ setting, if the end point is source and dest of protected circuit
        * make sure dialog limit user only set single qinq setting which is the one for the src.
        */
        if (!candidate.equals(getEntityModel())) { //the end point might have been selected.
            if (getCircuitInfo().isProtected() && parent.isDestPane())
                qinq = getCircuitInfo().getSrcQinQInfo();
            else{
                qinq = new QinQSettings(getCircuitInfo().svlan());
                if(parent.isDestPane()){
                    getCircuitInfo().setDstQinQInfo(qinq);
                }else
                    getCircuitInfo().setSrcQinQInfo(qinq);
            }
            endpoint.setNodeModel(candidate.getNodeModel());
            endpoint.setEntityIndex(candidate.getEntityIndex());
        }
    } // setEntity

    /**
     * Checks that the slot and port are selected
     */
    protected boolean fullySelected() {
        // A disabled combo counts as selected, because a slot with a single port leaves the port
        // combo disabled with possibly nothing selected in it.
        if (slot == null) return false;
        if (slotCB.isEnabled() && slotCB.getSelectedIndex() < 0) return false;
        if (portCB.isEnabled() && portCB.getSelectedIndex() < 0) return false;
        return true;
    } // fullySelected


    /**
     * After the inherited checks, a non-NNI endpoint is rejected when its QinQ mode is -1, or when
     * the mode is 0 and the QinQ table has no SVLAN entry from the network side.
     */
    public void validatePage() throws Exception {
        super.validatePage();
        // UNI endpoints need a QinQ setting
        if (!SvlanCircuitHelper.isNNI(node, endpoint.getEntityIndex())) { //don't spec qinq for nni
            if ((qinq.getQinQMode() == -1) 
                || ((qinq.getQinQMode() == 0) && !qinq.getQinQTable().hasSvlanEntryFromNet()))
                throw new Exception(getName() + " QinQ setting is not specified.");

        }
    }
    
    /**
     * The low-order hooks are empty or return null or false, so this panel builds no low-order
     * map; getLoParts hands back the inherited loParts list.
     */
    protected void selectLoComponentsFromEndpoint() {}

    @Override protected void setLoComponentsFromEndpoint() {}

    @Override protected void localRefresh(ICircuitType circuitType, int customType) {}

    @Override protected void setLoComponents(ILoNum lo) {}

    @Override protected List getLoParts() {
        return this.loParts;
    }

    @Override protected JComboBox getHoCB() {
        return null;
    }

    @Override protected SortedMap createNewLoMap() {
        return null;
    }

    @Override protected void putInLoMap(SortedMap sortedMap,
                                        INetCircuitEnd circuitEnd) {
    }

    @Override protected boolean inLoMap(SortedMap sortedMap, ILoNum loNum) {
        return false;
    }

    @Override protected ILoNum getFirstLoFromLoMap(SortedMap sortedMap,
                                                   int circuitType) {
        return null;
    }
}
