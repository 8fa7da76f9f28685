/*
 * Swing panel whose three cascading combo boxes pick a port by shelf, slot and port. initModel
 * groups the given ports in portsMap by shelf id, then by module ordered by slot, and then calls
 * loadShelf, which fills the slot combo and, through loadSlot, the port combo. actionPerformed
 * repeats that cascade when the user changes the shelf or slot. In single-shelf mode every port
 * falls under one fixed shelf key and the shelf combo stays hidden or disabled. The getters read
 * back whatever the combos currently show.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.ppc.CombosCellRenderer;
import sellatix.util.ComparisonUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RamanCardSelection
extends JPanel
implements ActionListener
{

  private DefaultComboBoxModel            shelfModel, slotModel, portModel;
  private JComboBox                       shelfCB, slotCB, portCB;
  
  // map: shelf => set of modules => set of ports
  private TreeMap portsMap = new TreeMap(); // != null
  /**
   * Decides whether getShelfId reads the port's real shelf or returns DUMMY_SHELF_ID, and whether
   * the shelf row is shown and reported.
   */
  private boolean isMS;
    
  // contains common gridbag constraints
  protected GridBagConstraints gc;
 
  
  /** The node name */  
  private JLabel nodeNameLabel; 
  /** Determins a text w.r.t the label */
  private String labelStr; 
  
  public RamanCardSelection(String label, String nodeName, GridBagLayout gridBag, boolean isMS)
  {
    super(gridBag);
    this.isMS=isMS;
    this.labelStr=label;
    gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.BOTH;
    gc.insets = new Insets(5,5,0,0);
    gc.anchor = GridBagConstraints.NORTHWEST;
    //empty line
    gc.insets.bottom = 15;
    gc.insets.bottom = 0;
       
    gc.gridx = 0; gc.gridy = 0;
    add(new JLabel(getPaneLabel()));
    gc.gridx = 1;
    nodeNameLabel=new JLabel(nodeName);
    add(nodeNameLabel);
    
    gc.gridx = 0; gc.gridy += 1;
    add(new JLabel("Shelf: "), gc);
    gc.gridx = 1;
    shelfModel = new DefaultComboBoxModel();
    shelfCB = addCB(shelfModel, gc, false, this);
    if(!isMS)
      shelfCB.setVisible(false);
	
    
    gc.gridx = 0; gc.gridy += 1;
    add(new JLabel("Slot: "), gc);
    gc.gridx = 1;
    slotModel = new DefaultComboBoxModel();
    slotCB = addCB(slotModel, gc, false, this);
    
    gc.gridx = 0; gc.gridy += 1;
    add(new JLabel("Port: "), gc);
    gc.gridx = 1;
    portModel = new DefaultComboBoxModel();
    portCB = addCB(portModel, gc, false, this);
  }

  /**
   * @return Label name on the top left
   */
  protected String getPaneLabel()
  {
    return labelStr;
  }
  
  /**
   * Forms a list to be used in StatusDisplayPane to store the same infomation as in the combo boxes
   * @param list the list to be added to
   */
  public void getStatusComponent(ArrayList list)
  {
    // Only multishelf panels report a shelf line, matching the shelf combo that is hidden
    // otherwise.
    if(isMS)
      list.add(new String[] {"Shelf: ", getSelectedShelf().toString()});
    list.add(new String[] {"Slot: ", CombosCellRenderer.toString(getSelectedModuleModel())});
    list.add(new String[] {"Port: ", CombosCellRenderer.toString(getSelectedPort(), false)});
  }
  
  public Integer getSelectedShelf()
  {
    return (Integer)shelfCB.getSelectedItem();
  }
  
  /**
   * @return the selected port
   */
  public IEntityModel getSelectedPort()
  {
    return (IEntityModel)portCB.getSelectedItem();
  }
  
  public IModuleModel getSelectedModuleModel()
  {
    // The module comes from the selected port, not from slotCB; with an empty port combo
    // getSelectedItem gives null and this call throws NullPointerException.
    return ((IEntityModel)portCB.getSelectedItem()).getModuleModel();
  }
  
  /**
   * Every combo gets a fixed width of 160 so the rows line up, and this panel as listener so that
   * shelf and slot changes cascade.
   */
  private JComboBox addCB(DefaultComboBoxModel model, GridBagConstraints gc,
                            boolean showReadInfo, JPanel panel)
  {
    JComboBox comboBox = new JComboBox(model) {
      public Dimension getPreferredSize()
      {
        Dimension d = super.getPreferredSize();
        d.width = 160; // fixed width
        return d;
      }
    };
    comboBox.setRenderer(new CombosCellRenderer(showReadInfo));
    comboBox.addActionListener(this);
    panel.add(comboBox, gc);
    return comboBox;
  }
  
  /**
   * @param portsList List of port arrays; duplicate ports are added only once
   * @param isMS
   */
  public void initModel(ArrayList<IEntityModel[]>portsList, boolean isMS)
  {
    portsList.size();
    // Merges the arrays without duplicates, keeping first-seen order by equals; for example [A,B]
    // and [B,C] give A,B,C.
    ArrayList list = new ArrayList();
    for(Object obj : portsList)
    {
      IEntityModel[] portEntities = (IEntityModel[])obj; 
      int length = portEntities.length; 
      for(int j=0;j<length;j++)
      {
        if(!list.contains(portEntities[j]))
          list.add(portEntities[j]);
      }      
    }
    
    Iterator portsIter = list.iterator();
    IEntityModel port;
    while(portsIter.hasNext())
    {
      port = (IEntityModel)portsIter.next();
      // Unlike the array overload, this one clears neither portsMap nor shelfModel first, so
      // repeated calls add to the earlier content.
      initModel(port, isMS);
    }   
    if(!isMS)
      shelfCB.setEnabled(false);
    // Showing the first port's shelf fills the slot and port combos; an empty list leaves the
    // combos as they were.
    if(list.size()>0)
      loadShelf(getShelfId((IEntityModel)list.get(0)));
  }
  
  /**
   * Initializes the menus to show the available ports (for selection).
   * @param ports
   * @param isMS
   */
  public void initModel(IEntityModel[] ports, boolean isMS)
  {
    // Old groupings and shelf entries are dropped here, but the slot and port models are only
    // reset inside loadShelf, which runs only when ports is not empty.
    portsMap.clear();
    this.isMS=isMS;
    shelfModel.removeAllElements();
    if(isMS)
      shelfCB.setVisible(true);
    for(int i=0;i<ports.length;i++)
      initModel(ports[i], isMS);
    if(!isMS)
      shelfCB.setEnabled(false);
    if(ports.length>0)
      loadShelf(getShelfId(ports[0]));
  }
  
  private void initModel(IEntityModel port, boolean isMS)
  {
    Integer shelfId = getShelfId(port);
    // Only multishelf mode lists shelves, and getIndexOf keeps each shelf id to one entry.
    if(isMS && shelfModel.getIndexOf(shelfId) == -1)
      shelfModel.addElement(shelfId);
    
    IModuleModel module = port.getModuleModel();
    TreeMap mapModules = (TreeMap)portsMap.get(shelfId);
    if(mapModules == null)
    {
      // The TreeMap treats modules that compare equal as the same key, so two modules with the
      // same slot in one shelf share one port list.
      mapModules = new TreeMap(new CardComparator());
      portsMap.put(shelfId, mapModules);
    }
    
    LinkedList ports = (LinkedList)mapModules.get(module);
    if(ports == null)
    {
      ports = new LinkedList();
      mapModules.put(module, ports);
    }
    if(!ports.contains(port))
      ports.add(port);    
  }
  
  private void loadShelf(Integer shelfId)
  {    
    slotModel.removeAllElements();
    portModel.removeAllElements();
    
    if(shelfId != null)
    {
      TreeMap mapModules = (TreeMap)portsMap.get(shelfId);
      // An unknown shelf leaves the slot and port combos empty, without changing whether they are
      // enabled.
      if(mapModules == null)
        return;
      Object[] modules = mapModules.keySet().toArray(new IModuleModel[0]);
      loadModel(slotModel, modules);
      slotCB.setEnabled(true);
      // Selects the lowest-slot module by default so the port combo is filled at once.
      if(modules.length > 0)
        loadSlot((IModuleModel)modules[0]);
    }
    else
    {
      slotCB.setEnabled(false);
      portCB.setEnabled(false);
    }
  }
  
  private void loadModel(DefaultComboBoxModel model, Object[] arr)
  {
    model.removeAllElements();    
    for(int i=0;i<arr.length;i++)
      model.addElement(arr[i]);
  }
  
  private void loadSlot(IModuleModel module)
  {
    if(module != null)
    {
      // Uses the same shelf key as initModel, which is always DUMMY_SHELF_ID in single-shelf mode,
      // so the lookup finds the list built there.
      Integer shelfId = getShelfId(module);       
      LinkedList ports = (LinkedList)((TreeMap)portsMap.get(shelfId)).get(module);
      loadModel(portModel, ports.toArray(new IEntityModel[0]));
      portCB.setEnabled(true);
    }
    else
    {
      portModel.removeAllElements();
      portCB.setEnabled(false);
    }   
  }
  
  
  
  class CardComparator
  implements Comparator<IModuleModel>
  {    
    public int compare(IModuleModel module1, IModuleModel module2)
    {
      return ComparisonUtil.compare(module1.getSlot(), module2.getSlot());            
    }
  }
  
  private Integer getShelfId(IEntityModel port)
  {
    if(isMS)
      return port.getShelfId();
    // In single-shelf mode every port is grouped under key 0, so one slot list covers the whole
    // node.
    return DUMMY_SHELF_ID;
  }
  
  private final static Integer DUMMY_SHELF_ID = new Integer(0);
  
  public void actionPerformed(ActionEvent evt)
  {
    Object source = evt.getSource();
    // Only shelf and slot changes cascade; a new port choice needs no reload because getters read
    // portCB directly.
    if(source == shelfCB)
      loadShelf((Integer)shelfCB.getSelectedItem());
    else if(source == slotCB)
      loadSlot((IModuleModel)slotCB.getSelectedItem());   
  }  
 
  public static boolean isMultishelf(INodeModel nodeModel)
  {
    // True only when the node both supports the multishelf feature and is currently multishelf.
    return (nodeModel.provides(Feature.MULTISHELF) && nodeModel.isMultishelf());
  }
  
  public void setEnableAll(boolean enableAll)
  {
    if(!isMS)
      shelfCB.setEnabled(enableAll);
    slotCB.setEnabled(enableAll);
    portCB.setEnabled(enableAll);
  }
  
  /**
   * 
   * @returns the node name 
   *
   */
  public String getNodeName(){
    // The name is read back from the label, so it reflects the latest setNodeStr call.
    return nodeNameLabel.getText();
  }
  
  public void setNodeStr(String nodeName)
  {
    nodeNameLabel.setText(nodeName);
  }
}
