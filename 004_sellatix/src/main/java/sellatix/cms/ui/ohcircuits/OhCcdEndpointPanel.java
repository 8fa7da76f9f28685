/*
 * Lets the user pick one endpoint of an overhead circuit in a wizard: shelf, slot and port, plus a
 * channel for SDCC and IP tunnel circuits or a UDC rate for F1 UDC circuits. refresh calls
 * getDropPorts, which turns the parent pane's availPorts into nested sorted maps, and then fills
 * cascading combo boxes from them. actionPerformed walks down those maps one level per choice and
 * enables Next or Finish once the selection is complete. validatePage turns the selection into an
 * OhNetCircuitEnd and stores it in the parent's circuit info as source or destination. reset must
 * run before setNode, because endpoint starts null and setNode reads it.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.model.OhCircuitEnd;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.model.SdccCircuitInfo;
import sellatix.cms.model.UdcF1CircuitInfo;
import sellatix.cms.model.UdcRate;
import sellatix.cms.ocm.OhNetCircuitEnd;
import sellatix.cms.topo.NetServerTrailManager;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.WizardPane;
import sellatix.cms.ui.circuits.SortablePortString;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.GridPanel;
import sellatix.util.gui.UComboBox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class OhCcdEndpointPanel extends WizardPane implements ActionListener {
  /**
   * Wraps a port with its shelf, slot and port display values, all computed once in the
   * constructor; these values are the map keys in getDropPorts and are what refresh looks up to
   * reselect a remembered port.
   */
  private class EnhancedPortModel {
    private IPortModel port;
    private String shelfString, slotString;
    private SortablePortString portString;
    
    EnhancedPortModel(IPortModel port) {
      this.port = port;
      createSlotString();
      createShelfString();
      createPortString();
    }
    
    /**
     * Only a multi-shelf node gets its real shelf id; every other node gets SHELFID_NC, so
     * getDropPorts files all its ports under one shelf key, which refresh reads directly while the
     * shelf box is hidden.
     */
    void createShelfString() {
      if (isMSNode(port.getNodeModel()))
        shelfString = Integer.toString(port.getShelfId());
      else {
        shelfString = SHELFID_NC; // Non multi-shelf nodes all use SHELFID_NC
      }
    }
    
    /**
     * The slot label comes from the node's element factory renderer, applied to the module when
     * the port has one and to the port's parent entity when it does not.
     */
    void createSlotString() {
      IModuleModel module = port.getModuleModel();
      INodeModel node = port.getNodeModel();
      
      if (module == null) {
        slotString = ElementFactoryFinder.getElementFactory(node).
          createEntityCellRenderer(node).getString(port.getParent(), null);
      }
      else
        slotString = ElementFactoryFinder.getElementFactory(node).
          createEntityCellRenderer(module).getString(module, null);
    }
    
    /**
     * Optical ports keep the text SortablePortString builds itself; only non-optical ports have it
     * replaced.
     */
    void createPortString() {
      portString = new SortablePortString(port);
      
      if (!port.isOptical()) {
        portString.setPortString(port.toString()); // Appropriate (internal) string for non-opt ports
      }
    }
    
    IPortModel getPortModel() {
      return port;
    }
    
    String getShelfString() {
      return shelfString;
    }
    
    String getSlotString() {
      return slotString;
    }
    
    SortablePortString getPortString() {
      return portString;
    }
    
  }

  /**
   * The shelf key for ports on nodes that are not multi-shelf; validatePage likewise passes shelf
   * 1 to OhCircuitEnd for such nodes.
   */
  protected final String SHELFID_NC = "1"; 
  private JLabel dccChannelLB, udcRateLB, shelfLabel;
  private JComboBox slotCB, portCB, dccChannelCB, udcRateCB, shelfCB;
  
  /**
   * shelfMap maps a shelf string to a slot map, a slot map maps a slot string to a port map, and a
   * port map maps a SortablePortString either to an EnhancedPortModel or, for SDCC and IP tunnel
   * circuits, to a map from channel type to that EnhancedPortModel; slotMap, portMap and
   * dccChannelMap hold the currently selected level.
   */
  private SortedMap slotMap, shelfMap, portMap, dccChannelMap;
  
  private OhCcdEndpointsPane parent;
  private INodeModel nodeModel;
  /**
   * The last chosen port; reset does not clear it, so refresh can try to select it again after the
   * lists are rebuilt.
   */
  private EnhancedPortModel portModel;
  /**
   * Set by setPortModel only for SDCC circuits and read back by refresh to restore the channel
   * choice.
   */
  private OhChannelType lastDccChannel;
  protected OhNetCircuitEnd endpoint;
  private String title;

  /**
   * Builds five label and combo box rows; the shelf row stays hidden until refresh finds a
   * multi-shelf node, and every box reports its events to actionPerformed.
   */
  public OhCcdEndpointPanel(String title, OhCircuitCreationDialog parent,
        OhCcdEndpointsPane cpane) {
    super(title, parent);
    if (db.on()) db.finer(title + "<init>");
    this.parent = cpane;
    if (title != null) setBorder(BorderFactory.createTitledBorder(title));
    this.title = title;
    setLayout(new BorderLayout());
   
    GridPanel gp = new GridPanel(10,10);
    shelfLabel = new JLabel("Shelf ID:");
    shelfCB = addCB(shelfLabel, "shelfCB", gp);
    shelfLabel.setVisible(false);
    shelfCB.setVisible(false);
    slotCB = addCB(new JLabel("Slot:"), "slotCB", gp);
    portCB = addCB(new JLabel("Port:"), "portCB", gp);
    dccChannelLB = new JLabel("Channel:");
    dccChannelCB = addCB(dccChannelLB,"dccChannelCB", gp);
    udcRateLB = new JLabel("UDC Rate:");
    udcRateCB = addCB(udcRateLB, "udcRateCB", gp);
    add(gp);
  }
  
  /**
   * Clearing each box with null also disables it, and a null nodeModel makes refresh leave all
   * lists empty.
   */
  void reset() {
    if (db.on()) db.fine(title + " reset");
    nodeModel = null;
    endpoint = new OhNetCircuitEnd();
    
    setCBList(shelfCB, null);
    setCBList(slotCB, null);
    setCBList(portCB, null);
    setCBList(dccChannelCB, null);
    setCBList(udcRateCB, null);
    
    parent.setNextEnabled(false);
    refresh();
    
  }
  
  /**
   * Registers the listener before the box is shown; setCBList later detaches and reattaches it
   * around each model change.
   */
  private JComboBox addCB(JLabel label, String name, GridPanel parent) {
    JComboBox jcb = new UComboBox();
    jcb.setName(name);
    jcb.addActionListener(this);
    parent.addRow(label,jcb);
    return jcb;
  }
  
  /**
   * nodeModel is always taken, but refresh runs only when the endpoint's node changes, so a
   * repeated call with the same node keeps the current selections.
   */
  void setNode(INodeModel n) {
    nodeModel = n;
    if (endpoint.getNodeModel() != n) {
      endpoint.setNodeModel(n);
      refresh();
    }
  }
  
  /**
   * Throws unless the endpoint is fully chosen, on the same shelf as the source where required,
   * and free of server trails; then it stores the endpoint and its channel type or UDC rate in the
   * circuit info.
   */
  public void validatePage() throws Exception {
    debugEndpoint(title + " validatePage: ");
    OhCircuitType.getOhCktTypeObj(parent.getCircuitInfo().getCircuitType());
    
    if (!isFullySelected())
      throw new Exception("The " + getName() + " is not fully specified.");
    IPortModel pm = this.portModel.getPortModel();
    // On a multi-shelf node, source and destination must be on the same shelf
    if (isMSNode(pm.getNodeModel()) && parent.isDestinationPane()) {
      IOhCircuitEnd src = parent.getCircuitInfo().getSrcPoint();
      int nodeId = src.getNodeId();
      INodeModel node = Network.instance().findNetElem(nodeId).getNodeModel();
      try {
        if (Feature.provides(node, Feature.MULTISHELF)) {
          db.fine("nodeId is " + nodeId + ", pm.nodeId is " + pm.getNodeModel().getNodeId());
          if (nodeId == pm.getNodeModel().getNodeId() &&
              src.getShelf() != pm.getShelfId()) {
            db.fine("Src shelf is " + src.getShelf() +
                " while dst shelf is " + pm.getShelfId());
            throw new Exception(
                ErrorMsg.getString(NEMC.EID_MS_OH_CKT_MUST_USE_SAME_SHELF));
          }
        }
      } catch (AbstractCmsIOException e) {
        db.fine("Caught " + e + ", unable to fetch NodeId from " + pm);
      }
    }
    
    // Nodes that are not multi-shelf always get shelf 1, which matches the SHELFID_NC key.
    OhCircuitEnd ocktEp = new OhCircuitEnd(pm.getNodeModel().getNodeId(),
                                           isMSNode(pm.getNodeModel()) ? pm.getShelfId() : 1,
                                                                                              pm.getSlot(),
                                                                                                             pm.getEntityIndex());
    
    // A destination takes the node id of the stored source point, so the source pane's
    // validatePage must have run first.
    int src = (parent.isSourcePane() ? pm.getNodeModel().getNodeId() :
      parent.getCircuitInfo().getSrcPoint().getNodeId());
    endpoint = new OhNetCircuitEnd(ocktEp, src);
    
    // Any CTP on the port rejects it; endpoint has already been replaced here, but the circuit
    // info has not yet been changed.
    if (NetServerTrailManager.instance().findCTPs(endpoint.getEntityModel()).size() > 0)
      throw new Exception("A server trail exists in the selected port.");
    
    if (parent.isSourcePane()) {
      db.fine("setting src to " + endpoint);
      parent.getCircuitInfo().setSrcPoint(endpoint);
    }
    else {
      db.fine("setting dst to " + endpoint);
      parent.getCircuitInfo().setDestPoints(new IOhCircuitEnd[] {endpoint});
    }
    
    // The existing circuit info is wrapped in an SdccCircuitInfo when needed, so this cast and the
    // one in asSlashSeparatedString hold; IP tunnels always use SDCC_IPTUNNEL_OBJ instead of the
    // selected channel.
    if (forSdccCircuit() || forIpTunnelCircuit()) {
      if (!(parent.getCircuitInfo() instanceof SdccCircuitInfo))
        parent.setCircuitInfo(new SdccCircuitInfo(parent.getCircuitInfo()));
      SdccCircuitInfo iface = (SdccCircuitInfo) parent.getCircuitInfo();
      
      if (parent.isSourcePane())
        if (forIpTunnelCircuit())
          iface.setSrcChannelType(OhChannelType.SDCC_IPTUNNEL_OBJ);
        else
          iface.setSrcChannelType((OhChannelType) dccChannelCB.getSelectedItem());
      else
      if (forIpTunnelCircuit())
        iface.setDstChannelType(OhChannelType.SDCC_IPTUNNEL_OBJ);
      else
        iface.setDstChannelType((OhChannelType) dccChannelCB.getSelectedItem());
    }
    else if (forF1UdcCircuit()) {
      // Only a non-optical port writes the UDC rate; an optical port leaves whatever rate is
      // already stored.
      if (!(parent.getCircuitInfo() instanceof UdcF1CircuitInfo))
        parent.setCircuitInfo(new UdcF1CircuitInfo(parent.getCircuitInfo()));
      UdcF1CircuitInfo iface = (UdcF1CircuitInfo) parent.getCircuitInfo();
      
      if (this.portModel != null && !this.portModel.getPortModel().isOptical()) {
        iface.setPortRate((UdcRate) udcRateCB.getSelectedItem());
      }
    }
    
    if (db.on()) db.fine(title + " validatePage: endpoint OK - " + endpoint);
  }
  
  
  /**
   * Rebuilds the maps on every call, fills the shelf box on multi-shelf nodes or the slot box
   * otherwise, and then tries to reselect the remembered port and SDCC channel.
   */
  public void refresh() {
    debugEndpoint(title + " refresh: ");
    
    dccChannelLB.setVisible(forSdccCircuit() || forIpTunnelCircuit());
    dccChannelCB.setVisible(forSdccCircuit() || forIpTunnelCircuit());
        
    if (nodeModel == null) {
      setCBList(shelfCB, null);
      setCBList(slotCB, null);
      setCBList(portCB, null);
      setCBList(dccChannelCB, null);
      hideUdcRate();
    }
    else {
      
      getDropPorts();
            
      if (isMSNode(nodeModel)) {
        shelfCB.setVisible(true);
        shelfLabel.setVisible(true);
        setCBList(shelfCB, shelfMap.keySet());
      } else {
        shelfCB.setVisible(false);
        shelfLabel.setVisible(false);
        slotMap = (SortedMap)shelfMap.get(SHELFID_NC);
        
        if (slotMap != null) setCBList(slotCB, slotMap.keySet());        
      }
      
      // A remembered port whose shelf is no longer in shelfMap is not restored.
      if (portModel != null && shelfMap.get(portModel.getShelfString()) != null) {
        // Each setSelectedIndex fires an ActionEvent, because setCBList reattached the listener,
        // so actionPerformed runs the matching branch and fills the next box.
        int sh_indx = ((DefaultComboBoxModel)shelfCB.getModel()).getIndexOf(portModel.getShelfString());
        
        if (sh_indx >= 0)
          shelfCB.setSelectedIndex(sh_indx);
        
        
        setCBList(slotCB, ((SortedMap)shelfMap.get(portModel.getShelfString())).keySet());
        
        int sl_indx = ((DefaultComboBoxModel)slotCB.getModel()).getIndexOf(portModel.getSlotString());
        
        if (sl_indx >= 0)
          slotCB.setSelectedIndex(sl_indx);
        
        // This lookup can succeed only because selecting the slot just above filled portCB through
        // actionPerformed.
        int p_indx = ((DefaultComboBoxModel)portCB.getModel()).getIndexOf(portModel.getPortString());
        
        if (p_indx >= 0)
          portCB.setSelectedIndex(p_indx);
      }
      
      // Only SDCC restores the channel; IP tunnel circuits skip this.
      if (forSdccCircuit() && lastDccChannel != null) {
        int channelIndex =
          ((DefaultComboBoxModel)dccChannelCB.getModel()).getIndexOf(lastDccChannel);
        
        if (channelIndex >= 0)
          dccChannelCB.setSelectedIndex(channelIndex);
      }
      
      // No slot selected: clear the dependent port and UDC rate choices
      if (slotCB.getSelectedIndex() < 0) {
        setCBList(portCB, null);
        hideUdcRate();
      }
    }
  }
  
  /**
   * Each branch fills the next box from the current map level; because setCBList auto-selects a
   * lone entry, one choice can cascade through several levels in a single call.
   */
  public void actionPerformed(ActionEvent ae) {
    SortablePortString newPortString;
    EnhancedPortModel enhancedPortModel;
    
    Object src = ae.getSource();
    
    String newShelfChoice;
    
    if (src == shelfCB) {
      newShelfChoice = (String) shelfCB.getSelectedItem();
      if (isNull(newShelfChoice, "shelf")) return;
      
      slotMap = (SortedMap)shelfMap.get(newShelfChoice);
      
      // An empty slot map leaves the slot box cleared and disabled, and the lower boxes are not
      // touched.
      if (slotMap.size() == 0) {
        if (db.on()) db.finer(title + " slotMap is empty");
        setCBList(slotCB, null);
        
        return;
      }
      
      // With a single slot, setCBList selects it at once, which fires this method again for
      // slotCB.
      List slotKeys = Arrays.asList(slotMap.keySet().toArray());
      setCBList(slotCB, slotKeys);
    }
    else if (src == slotCB) {
      String newSlotChoice = (String) slotCB.getSelectedItem();
      if (isNull(newSlotChoice, "slot")) return;
      
      portMap = (SortedMap) slotMap.get(newSlotChoice);
      
      // A slot can have an empty port map when getDropPorts filtered out all its ports after
      // creating the slot entry.
      if (portMap.size() == 0) {
        if (db.on()) db.finer(title + " portMap is empty");
        setCBList(portCB, null);
        return;
      }
      
      List portKeys = Arrays.asList(portMap.keySet().toArray());
      setCBList(portCB, portKeys);
      
      // With several ports and none picked yet, the stale channel list is cleared and the UDC rate
      // row is hidden.
      if ((forSdccCircuit() || forIpTunnelCircuit()) && portCB.getSelectedIndex() < 0)
        setCBList(dccChannelCB, null);
      if (forF1UdcCircuit() && portCB.getSelectedIndex() < 0)
        hideUdcRate();
      
    }
    else if (src == portCB) {
      newPortString = (SortablePortString) portCB.getSelectedItem();
      
      if (isNull(newPortString, "port")) return;
      
      // The value is a channel map for SDCC and IP tunnel circuits; in that case the port model is
      // set only once a channel is chosen.
      Object o = portMap.get(newPortString);
      
      if (forSdccCircuit() || forIpTunnelCircuit()) {
        dccChannelMap = (SortedMap) o;
        
        setCBList(dccChannelCB, dccChannelMap.keySet());
      }
      else {
        enhancedPortModel = (EnhancedPortModel) o;
        setPortModel(enhancedPortModel);
      }
      
      // Uses the portModel just set; the rate row appears only for a non-optical port, with the
      // choices from getSupportedUdcRates.
      if (forF1UdcCircuit()) {
          boolean isNonOptical = (portModel != null && !this.portModel.getPortModel().isOptical())
              ? true : false;
          if (!isNonOptical) {
            hideUdcRate();
          } else {
            udcRateLB.setVisible(true);
            udcRateCB.setVisible(true);
            setCBList(udcRateCB, getSupportedUdcRates());
          }
        }
    }

    else if (src == dccChannelCB) {
      final OhChannelType newChannelType = (OhChannelType) dccChannelCB.getSelectedItem();
      if (isNull(newChannelType, "newChannelType")) return;
      
      // Every channel of a port maps to the same EnhancedPortModel, so choosing a channel sets
      // that port.
      enhancedPortModel = (EnhancedPortModel) dccChannelMap.get(newChannelType);
      
      setPortModel(enhancedPortModel);
    }
    
    if (db.on()) db.fine("is endpoint fully selected? " + isFullySelected());
    // Only enables the buttons here; disabling happens in reset.
    if (parent != null
        && isFullySelected()) {
      if (parent.isDestinationPane())
        parent.setFinishEnabled(true);
      else
        parent.setNextEnabled(true);
    }
    
  }
  
  /**
   * Clearing with null also disables the box and detaches the listener.
   */
  private void hideUdcRate() {
    udcRateLB.setVisible(false);
    udcRateCB.setVisible(false);
    setCBList(udcRateCB, null);
  }
  
  
  /**
   * Shelf and slot keys are Strings in TreeMaps and sort as text, so slot "10" comes before slot
   * "2".
   */
  private void getDropPorts() {
    Set availPorts = parent.availPorts;
    slotMap = new TreeMap();
    shelfMap = new TreeMap();
    
    Iterator it = availPorts.iterator();
    
    while (it.hasNext()) {
      IPortModel pm = (IPortModel)it.next();
      
      if (pm == null) {
        if (db.on()) db.fine(title + " getDropPorts: null entity returned from getAvailDropPorts");
        continue;
      }
      EnhancedPortModel epm = new EnhancedPortModel(pm);
      
      String slot = epm.getSlotString();
      String shelf = epm.getShelfString();
      SortablePortString port = epm.getPortString();
      
      // Shelf and slot entries are created before filtering, so a slot may end up with an empty
      // port map.
      SortedMap _slotMap = (SortedMap)shelfMap.get(shelf);
      
      if (_slotMap == null) {
        _slotMap = new TreeMap();
        shelfMap.put(shelf, _slotMap);
      }
      
      SortedMap portMap = (SortedMap)_slotMap.get(slot);
      
      if (portMap == null) {
        portMap = new TreeMap();
        _slotMap.put(slot, portMap);
      }
      
      
      
      // A destination of an F1 UDC circuit keeps only ports that support the rate already set on
      // the circuit; when no rate is set yet, every port is kept.
      if (forF1UdcCircuit() && parent.isDestinationPane()) {
        UdcRate pRate = ((UdcF1CircuitInfo) parent.getCircuitInfo()).getPortRate();
        
        if (pRate == null || supportsUdcRate(pm, pRate))
          portMap.put(port, epm);
      }
      else if (forSdccCircuit() || forIpTunnelCircuit()) {
        // Each channel type available at the port's index maps to the same epm.
        SortedMap dcc2EPM = new TreeMap();
        
        IOhConnectionModels ohModels = epm.getPortModel().getNodeModel().getOhConnectionModels();
        
        List dccTypes;
        if (forIpTunnelCircuit())
          dccTypes = Arrays.asList(OhChannelType.IPTUNNEL_CHANNEL_TYPES);
        else
          dccTypes = Arrays.asList(OhChannelType.DCC_CHANNEL_TYPES);
        
        for (int i = 0; i < dccTypes.size(); i++) {
          final OhChannelType dcc = (OhChannelType) dccTypes.get(i);
                  
          if (ohModels.isChannelAvailable(epm.getPortModel().getIndex(), dcc))
            dcc2EPM.put(dcc, epm);
        }
        
        // Ports with no free channel are left out
        if (!dcc2EPM.isEmpty())
          portMap.put(port, dcc2EPM);
      }
      else
        portMap.put(port, epm);
    }
    
  }
  
  /**
   * The port is replaced only when it is a different object, checked by identity; for SDCC the
   * selected channel is remembered every time.
   */
  private void setPortModel(EnhancedPortModel epm) {
    if (this.portModel == null ||
        this.portModel.getPortModel() != epm.getPortModel()) {
      this.portModel = epm;
      if (db.on()) db.fine(title + " setPortModel: " +
          "node = " + this.portModel.getPortModel().getNodeModel().getName() + ", " +
          "shelf = " + this.portModel.getShelfString() + ", " +
          "slot = " + this.portModel.getSlotString() + ", " +
          "port = " + this.portModel.getPortString());
      
    }
    
    if (forSdccCircuit() && dccChannelCB.getSelectedItem() != null) {
      lastDccChannel = (OhChannelType) dccChannelCB.getSelectedItem();
    }

  }
  
  /**
   * Applies the single-box overload to each JComboBox element of the list and ignores any other
   * element.
   */
  private void setCBList(List l,  Collection c) {
      for (Object o : l) {
          if (o instanceof JComboBox) {
              JComboBox jcb = (JComboBox) o;
              setCBList(jcb, c);
          }
      }
  }
  
  /**
   * The listener is detached while the model and selection change, so those changes do not
   * re-enter actionPerformed. A null collection keeps the old model, clears it and disables the
   * box, and leaves the listener off until the box is refilled. A single choice is selected and
   * locked after the listener is back, so that selection fires actionPerformed; for example, a
   * slot with one port selects that port at once.
   */
  private void setCBList(JComboBox jcb, Collection c) {
    jcb.removeActionListener(this);
    
    if (c != null) {
      Object[] choices = c.toArray();
      
      if (db.on()) db.fine(title + " setCBList: " + jcb.getName() + " choices: " + c.toString());
      
      jcb.setModel(new DefaultComboBoxModel(choices));
    }
    
    jcb.setSelectedItem(null);
    
    if (c == null) {
      if (db.on()) db.fine(title + " setCBList: disabling " + jcb.getName());
      jcb.setEnabled(false);
    }
    else {
      jcb.addActionListener(this);
      
      if (jcb.getItemCount() == 1) {
        jcb.setSelectedIndex(0);
        jcb.setEnabled(false);
      }
      else {
        jcb.setEnabled(true);
      }
    }
    
  }
  
  /**
   * Logs the node and the remembered port, since endpoint itself may still be a placeholder before
   * validatePage.
   */
  private void debugEndpoint(String preamble) {
    if (db.on()) {
      db.fine(preamble + "endpoint.node = " + nodeModel);
      db.fine(preamble + "endpoint.entity = " + portModel);
      if (portModel != null) {
        db.fine(preamble + "shelf = " + portModel.getShelfString());
        db.fine(preamble + "slot = " + portModel.getSlotString());
        db.fine(preamble + "port = " + portModel.getPortString());
      }
    }
    
  }
  
  /**
   * Returns true and logs the name when the selection is null, so callers can stop early.
   */
  private boolean isNull(Object o, String name) {
    if (o == null) {
      if (db.on()) db.fine(title + " " + name + " is null");
      return true;
    }
    else
      return false;
  }
  
  /**
   * Hides any open popup so that none outlives the panel.
   */
  public void close() {
    shelfCB.hidePopup();
    slotCB.hidePopup();
    portCB.hidePopup();
    dccChannelCB.hidePopup();
    udcRateCB.hidePopup();
  }
  
  /**
   * Clears the maps, detaches the listener from the shelf, slot, port and channel boxes, drops
   * parent and removes all children; parent-dependent methods cannot run afterwards.
   */
  public void recycle() {
    if (shelfMap != null)
      shelfMap.clear();
    if (slotMap != null)
      slotMap.clear();
    if (portMap != null)
      portMap.clear();
    if (dccChannelMap != null)
      dccChannelMap.clear();
    
    if (shelfCB != null)
      shelfCB.removeActionListener(this);
    
    if (slotCB != null)
      slotCB.removeActionListener(this);
    
    if (portCB != null)
      portCB.removeActionListener(this);
    
    if (dccChannelCB != null)
      dccChannelCB.removeActionListener(this);
    
    parent = null;
    
    removeAll();
  }
  
  /**
   * Describes the current endpoint, which holds the selection only after validatePage.
   */
  protected String getStatusText() {
    return asSlashSeparatedString(endpoint);
  }
  
  /**
   * For shelf 2, slot 5 and port string P on a multi-shelf node it gives "shelf2/s5/pP", a
   * newline, then "/c " and the channel for SDCC or IP tunnel circuits, or "UDC Rate: " and the
   * rate name for F1 UDC circuits when a rate is set. Any exception, such as a null entity, yields
   * "unavailable".
   */
  public String asSlashSeparatedString(OhNetCircuitEnd endPoint) {
    StringBuffer buf = new StringBuffer(23);
    
    try {
      IPortModel entity = (IPortModel) endPoint.getEntityModel();
      int slot = entity.getSlot();
      
      if (isMSNode(entity.getNodeModel())) {
        buf.append("shelf");
        buf.append(entity.getShelfId());
        buf.append("/");
      }

      buf.append("s");
      buf.append(slot);
      buf.append("/p");
      buf.append(PortHelper.getPortNumString(entity));
      buf.append("\n");
      if (forSdccCircuit() || forIpTunnelCircuit()) {
        buf.append("/c ");
        
        SdccCircuitInfo iface = (SdccCircuitInfo) parent.getCircuitInfo();
        
        if (parent.isSourcePane()) 
          buf.append(iface.getSrcChannelType());
        else
          buf.append(iface.getDstChannelType());

      } else if (forF1UdcCircuit()) {
        UdcF1CircuitInfo iface = (UdcF1CircuitInfo) parent.getCircuitInfo();
        UdcRate pRate = iface.getPortRate();

        if (pRate != null)
          buf.append("UDC Rate: " + pRate.getName());

      }
      
      
      return buf.toString();
      
    } catch (Exception e) {
      if (db.on())
        SDebug.printStackTrace(e);
      return "unavailable";
    }
    
  }
  
  
  /**
   * One logger shared by all instances; db.on() checks keep string building out of the path when
   * logging is off.
   */
  private static final SDebug db = new SDebug("OhCcdEndpointPanel");
  
  
  /**
   * Nulls sort first, and numeric strings compare by value, so "2" against "10" gives -8. A
   * non-numeric value returns -1 whatever the order.
   */
  private class PortComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      try {
        if (o1 == null && o2 == null)
          return 0;
        
        if (o1 == null)
          return -1;
        if (o2 == null)
          return 1;
        
        return Integer.parseInt((String)o1) - Integer.parseInt((String)o2);
      } catch (NumberFormatException e) {
        return -1;
      }
    }
    
  }
  
  /**
   * Slot and port must be chosen, a channel only for SDCC (IP tunnel needs none here), and a UDC
   * rate only for a non-optical F1 UDC port.
   */
  private boolean isFullySelected() {
    return (slotCB.getSelectedIndex() >= 0 &&
        (!forSdccCircuit() || dccChannelCB.getSelectedIndex() >= 0) &&
        portCB.getSelectedIndex() >= 0) &&
            !udcRateMissing();
  }
  
  

  
  private boolean forSdccCircuit() {
    return parent.getCircuitInfo().getCircuitType() == 4; // SDCC
  }
  
  
  private boolean forIpTunnelCircuit() {
    return parent.getCircuitInfo().getCircuitType() == 6; // SDCC IP tunnel
  }
    

  private boolean forF1UdcCircuit() {
      return parent.getCircuitInfo().getCircuitType() == 0; // F1 UDC
  }
  
  /**
   * Defaults to clear channel only. A non-optical port on a node providing PROV_UDC_RATE gets all
   * rates on the source pane or when no rate is set; otherwise the destination is limited to the
   * source's rate, looked up by its index.
   */
  private List getSupportedUdcRates() {
    UdcRate[] udcRates = { UdcRate.CLEAR_CHANNEL_OBJ };
    
    if (portModel != null && !this.portModel.getPortModel().isOptical() &&
        nodeModel.provides(Feature.PROV_UDC_RATE)) {
      UdcRate pRate = (parent.getCircuitInfo() instanceof UdcF1CircuitInfo)
          ? ((UdcF1CircuitInfo) parent.getCircuitInfo()).getPortRate() : null;
      if (pRate == null || parent.isSourcePane())
        udcRates = UdcRate.getAllUdcRates();
      else {
        udcRates = new UdcRate[] {
            UdcRate.getUdcRateObj(pRate.getIndex())
        };
      }
    }
    
    return Arrays.asList(udcRates);
  }

    /**
     * An optical port or a node with PROV_UDC_RATE supports any rate; otherwise only the default
     * rate and clear channel are accepted.
     */
    private boolean supportsUdcRate(IPortModel dMap, UdcRate rate) {
      boolean supportsUdcRate = false;
      
      if (dMap.isOptical() || dMap.getNodeModel().provides(Feature.PROV_UDC_RATE))
        supportsUdcRate = true;
      else if (rate == UdcRate.UDC_RATE_DEFAULT_OBJ || rate == UdcRate.CLEAR_CHANNEL_OBJ)
        supportsUdcRate = true;
        
      return supportsUdcRate;        
    }
  
  /**
   * True only for a non-optical F1 UDC port with no rate selected.
   */
  private boolean udcRateMissing() {
    boolean udcRateMissing = false;
    
    if (forF1UdcCircuit() && portModel != null &&
        !portModel.getPortModel().isOptical()) {
      udcRateMissing = udcRateCB.getSelectedIndex() < 0;
    }
    
    return udcRateMissing;
  }
  
  /**
   * A node counts as multi-shelf only when it both provides the MULTISHELF feature and reports
   * itself as multishelf.
   */
  private boolean isMSNode(INodeModel nm) {
    boolean isMS = false;
    if (Feature.provides(nm, Feature.MULTISHELF) && nm.isMultishelf())
      isMS = true;
    return isMS;
  }
  
  
    
}
