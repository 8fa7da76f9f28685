package sellatix.cms.ui.event;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.IPluggableSlotModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IPpmModel;
import sellatix.cms.model.event.AbstractAlarmStore;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.ui.AbstractLeavePageException;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.AbstractTabbedView;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.IPreselectCircuits;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public abstract class AlarmPane extends AbstractPane implements ActionListener, PropertyChangeListener
{
  private static final String TT_SYNC =
    "<html>Synchronize table from the node(s)" +
    "<P>All Transient events will be cleared</html>";
  private static final String TT_FILTER =
    "<html>Show Alarm Filter" +
    "<P>Allows filtering of alarms</html>";
  private static final String TT_DELETE_CLEARED_ALARM =
    "<html>Delete Cleared Alarms" +
    "<P>All Cleared alarms will be removed from table</html>";

  protected EventPanel alrPanel;
  protected AbstractAlarmStore alarmStore;
  private JCheckBox autoDeleteCB;
  private JButton deleteButton;
  private JButton synchAlrButton;
  private JButton filterButton;
  private JToggleButton filterIndicator;
  private final ImageIcon FILTER_ENABLE_IMG =
    new ImageIcon(getClass().getResource("/images/icons/Toolbar-Filter.gif"));
  private final ImageIcon FILTER_DISABLE_IMG =
    new ImageIcon(getClass().getResource("/images/icons/Toolbar-Filter-Gray.gif"));
  private Preferences preferences = Preferences.instance();
  private static final String[] DEF_HIDECOL = new String[] { "Num", "Ref" };
  private JPopupMenu contextMenu;
  private JMenuItem showCircuitsMenuItem;
  private EventInfo contextMenuEventInfo = null;

  /**
   * A Mouse handler for the right mouse click events
   */
  private MouseAdapter selectCircuitsMouseAdapter = new MouseAdapter()
  {
    // Only right clicks open the menu. On a table, the clicked row's column 0 value becomes the
    // event the menu item acts on.
    public void mouseClicked(MouseEvent event)
    {
      if (SwingUtilities.isRightMouseButton(event))
      {
        Component component = event.getComponent();
        if (null != component)
        {
          if (component instanceof JTable)
          {
            JTable table = (JTable)component;
            // rowAtPoint returns -1 outside any row, and getValueAt will then fail.
            int rowAtPoint = table.rowAtPoint(event.getPoint());
            contextMenuEventInfo = (EventInfo)table.getValueAt(rowAtPoint, 0);
          }
          // On other components the menu opens with the event left over from the previous click.
          contextMenu.show(component, event.getX(), event.getY());
        }
        else
        {
          db.println("AlarmPane got a null when seeking the component for the context menu");
        }
      }
    }
  };

  /**
   * Constructor for this pane
   * 
   * @param label identifies this pane
   * @param model the model
   */
  public AlarmPane(String label, IModel model, TabbedView parentView, AbstractAlarmStore alarmStore,
                   IEventPanelController eventPanelController)
  {
    super(label, model, parentView);
    this.alarmStore = alarmStore;

    // Do visual setup
    setLayout(new BorderLayout());

    // create the event panel
    alrPanel = createEventPanel(eventPanelController);
    add(alrPanel, BorderLayout.CENTER);

    // add buttons to this pane ("South")
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    filterIndicator = new JToggleButton(FILTER_DISABLE_IMG);
    filterIndicator.setSelectedIcon(FILTER_ENABLE_IMG);
    filterIndicator.setFocusPainted(false);
    filterIndicator.setPreferredSize(new Dimension(27, 25));

    filterButton = new JButton("Filter...");
    autoDeleteCB = new JCheckBox("AutoDelete Cleared Alarms");
    deleteButton = new JButton("Delete Cleared Alarms");
    synchAlrButton = new JButton("Synchronize");

    autoDeleteCB.setEnabled(true);

    filterIndicator.addActionListener(this);
    filterButton.addActionListener(this);
    autoDeleteCB.addActionListener(this);
    deleteButton.addActionListener(this);
    synchAlrButton.addActionListener(this);

    // Lay the buttons out on the panel
    buttonPanel.add(synchAlrButton);
    buttonPanel.add(filterButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(autoDeleteCB);

    synchAlrButton.setToolTipText(TT_SYNC);
    filterButton.setToolTipText(TT_FILTER);
    deleteButton.setToolTipText(TT_DELETE_CLEARED_ALARM);

    // alarm filter indicator panel
    JPanel filterPanel = new JPanel();
    filterPanel.add(filterIndicator);

    // Help button panel for this Pane
    CSHelpID helpID = getHelpID();
    if (null != helpID)
    {
      filterPanel.add(new CSHelpButton(helpID));
    }

    //add buttons to panel
    JPanel southPanel = new JPanel(new BorderLayout(0, 0));
    southPanel.add(buttonPanel, BorderLayout.CENTER);
    southPanel.add(filterPanel, BorderLayout.EAST);
    add(southPanel, BorderLayout.SOUTH);

    // do inits
    table = alrPanel.getTable();

    contextMenu = new JPopupMenu();
    showCircuitsMenuItem = new JMenuItem("Select Affected Circuits");
    showCircuitsMenuItem.setActionCommand("showCircuitsMenuItem");
    showCircuitsMenuItem.addActionListener(this);
    contextMenu.add(showCircuitsMenuItem);

    table.addMouseListener(selectCircuitsMouseAdapter);

    // Sort order flags default to false for every column; Num and Ref are hidden by default.
    int[] defaultSortCols = createDefaultSorting();
    boolean[] defaultSortOrder = new boolean[defaultSortCols.length];
    if (alrPanel.getModel() instanceof SortableRowTableModel)
    {
      ((SortableRowTableModel)alrPanel.getModel()).setDefaultColSetting(defaultSortCols,
                                                                        defaultSortOrder,
                                                                        DEF_HIDECOL);
    }
    // The filter observes into update(), which keeps the indicator in step with the filter's
    // state.
    this.alarmStore.getEventFilter().setType(1);
    this.alarmStore.getEventFilter().addObserver(this);
    preferences.addPropertyChangeListener(this);
  }

  /**
   * Setup the default sort order,  for derived classes to override to do
   * derivations.
   */
  protected int[] createDefaultSorting()
  {
    // Requires the table to have Sev and Date columns; the table must be set before this runs,
    // which the constructor does first.
    int sev1Sort = table.getColumn("Sev").getModelIndex();
    int dateSort = table.getColumn("Date").getModelIndex();

    int[] ints = { sev1Sort, dateSort };
    return ints;
  }

  /**
   * Subclasses must implement this method to create the event panel.
   * @param eventPanelController
   * @return the event panel shown in this pane
   */
  protected abstract EventPanel createEventPanel(IEventPanelController eventPanelController);

  /**
   * Remove all Cleared alarms
   */
  protected abstract void removeClearedAlarms();

  /**
   * Synchronize alarm events in database with events at the node
   */
  protected abstract void syncAlarms();

  /**
   * Show the Filter Dialog
   */
  protected abstract void showFilterDialog();

  /**
   * Derived classes must override this method
   * @param eventInfo
   * @return the node model affected by the event
   */
  protected abstract INodeModel getAffectedNodeModel(EventInfo eventInfo);

  /**
   * Receive a property change.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    String property = evt.getPropertyName();
    // Time zone and date format changes only alter how dates are drawn, so a repaint is enough.
    if (isShowing() && (property.equals("useNeTimeZone") ||
      property.equals("dateFormat")))
    {
      repaint();
    }
  }

  /**
   * Process button presses from the Alarm Pane
   */
  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();

    if (source == autoDeleteCB)
    {
      alarmStore.setAutoDeleteCleared(autoDeleteCB.isSelected());
    }
    else if (source == deleteButton)
    {
      removeClearedAlarms();
    }
    else if (source == synchAlrButton)
    {
      syncAlarms();
    }
    else if (source == filterButton)
    {
      showFilterDialog();
    }
    else if (source == filterIndicator)
    {
      setFilterActive(filterIndicator.isSelected());
    }
    else
    {
      String actionCommand = event.getActionCommand();
      if (null != actionCommand)
      {
        if (actionCommand.equals("showCircuitsMenuItem"))
        {
          selectAffectedCircuits(getAffectedCircuitIds());
        }
      }
    }
  } // actionPerformed

  /** 
   * Entering this page
   */
  public void enteringPage() throws Exception
  {
    // A null store means nothing can be restored, so the column preferences are skipped too.
    if (null == alarmStore)
    {
      if (db.on)
      {
        db.println("Alarm store is null in enteringPage");
      }
      return;
    }
    autoDeleteCB.setSelected(alarmStore.isAutoDeleteCleared());
    alarmStore.getEventFilter().refreshCriteria();

    // Column layout is stored per concrete class, so each subclass keeps its own.
    TablePropertyMgr.getColumnPrefs(table, getClass().getName());
  }

  /** 
   * Leaving this page
   */
  public void leavingPage() throws Exception
  {
    TablePropertyMgr.setColumnPrefs(table, getClass().getName());
  }

  public void refresh()
  {
  }

  private void setFilterTooltipText()
  {
    String toolTip = filterIndicator.isSelected() ? "Turn off alarm filter" : "Turn on alarm filter";
    filterIndicator.setToolTipText(toolTip);
  }

  private void setFilterActive(boolean active)
  {
    // Toggling has no effect on the store while the filter is not enabled, though the tooltip
    // still follows the button.
    if (alarmStore.getEventFilter().isEnabled())
    {
      alarmStore.getEventFilter().setActive(active);
      alarmStore.setFilterActive(active);
    }
    setFilterTooltipText();
  }

  public void update(Observable jet, Object dink)
  {
    // update the filter indicator
    if ((null != filterIndicator) && (dink instanceof Boolean))
    {
      filterIndicator.setSelected(((Boolean)dink).booleanValue());
      setFilterTooltipText();
    }

    super.update(jet, dink);
  }

  public void destroy()
  {
    // Column layout is saved before the table is released with the panel.
    if (null != table)
    {
      TablePropertyMgr.setColumnPrefs(table, getClass().getName());
    }
    if (null != autoDeleteCB)
    {
      autoDeleteCB.removeActionListener(this);
      autoDeleteCB = null;
    }
    if (null != deleteButton)
    {
      deleteButton.removeActionListener(this);
      deleteButton = null;
    }
    if (null != synchAlrButton)
    {
      synchAlrButton.removeActionListener(this);
      synchAlrButton = null;
    }
    if (null != showCircuitsMenuItem)
    {
      showCircuitsMenuItem.removeActionListener(this);
      showCircuitsMenuItem = null;
    }
    if (null != table)
    {
      table.removeMouseListener(selectCircuitsMouseAdapter);
    }
    if (null != alrPanel)
    {
      alrPanel.dispose();
      alrPanel = null;
    }
    if (null != filterButton)
    {
      filterButton.removeActionListener(this);
      filterButton = null;
    }
    if (null != filterIndicator)
    {
      filterIndicator.removeActionListener(this);
      filterIndicator = null;
      // The store is used here before it is set to null below.
      alarmStore.getEventFilter().deleteObserver(this);
    }
    alarmStore = null;
    contextMenu = null;
    selectCircuitsMouseAdapter = null;
    contextMenuEventInfo = null;
    // Deregistering from the shared Preferences instance stops it from calling this destroyed
    // pane.
    preferences.removePropertyChangeListener(this);
    super.destroy();
  }

  /**
   * @return affected circuit ids of the context menu
   */
  protected List getAffectedCircuitIds()
  {
    return getAffectedCircuitIds(contextMenuEventInfo);
  }

  /**
   * Return a List of circuits that can possibly be affected by this alarm.
   *
   * @return a list of affected items: the port or node model the alarm
   *      was resolved to, followed by the affected circuit ids.
   */
  protected List getAffectedCircuitIds(EventInfo ev)
  {
    List list = new ArrayList();
    if (null != ev)
    {
      INodeModel nodeModel = getAffectedNodeModel(ev);

      // The branches are tried in order: slot and port, then slot with STS on a DS1 type, then
      // node only. A DS1 event that carries a port takes the port branch.
      if ((ev.getSlot() > 0) && (ev.getPort() > 0))
      {
        if (db.on)
        {
          db.println("We have a slot(" + ev.getSlot() + "), " + "a port(" + ev.getPort() + "), " +
                     "a pathWidth(" + ev.getPathWidth() + "), " + "a starting STS(" +
                     ev.getStsNum() + "), " + "and a VT(" + ev.getVtNum() + ") " +
                     "wavelength = (" + ev.getWavelength() + ") to work with.");
        }
        IModuleModel moduleModel = getModuleFromEventInfo(ev);
        if (null != moduleModel)
        {
          IPortModel portModel = getPortModel(moduleModel, ev);

          Set circuitIds = null;
          int pathWidth = ev.getPathWidth();
          int stsNum = ev.getStsNum();
          int vtNum = ev.getVtNum();
          int wavelength = ev.getWavelength();
          // A wavelength given by the event takes priority over STS/VT numbers.
          if (wavelength != -1)
          {
            circuitIds = getCircuitIdsFromPort(portModel, wavelength);
          }
          else if ((stsNum == -1) && (vtNum == -1))
          {
            circuitIds = getCircuitIdsFromPort(portModel);
          }
          else
          {
            // The int values are narrowed to short to match the port search; a value past 32767
            // would wrap.
            circuitIds = getCircuitIdsFromPort(portModel, (short)stsNum, (short)vtNum,
                                               (short)pathWidth);
          }
          // The port model goes first, ahead of the circuit ids; it may be null if no port
          // matched, and so may the first entry of the list.
          list.add(portModel);
          list.addAll(circuitIds);
        }
      }
      else if (((ev.getSlot() > 0) && (ev.getStsNum() > 0)) && isDS1(ev.getEqType()))
      {
        db.info("We have a slot(" + ev.getSlot() + "), " + "a pathWidth(" + ev.getPathWidth() +
                "), " + "a starting STS(" + ev.getStsNum() + "), " + "and a VT(" + ev.getVtNum() +
                ") to work with.");
        list.addAll(getCircuitIdsFromSts(nodeModel, ev));
      }
      else if (null != nodeModel)
      {
        list.add(nodeModel);
        if (ev.getSlot() > 0)
        {
          // We have a node and a slot
          if (db.on)
          {
            db.println("only have a nodeModel and Slot model to work with");
          }
          IEntityModel entityModel = null;
          try
          {
            entityModel = nodeModel.getEntityTable().getEntityModelByIndex(ev.getIndex());
          }
          catch (AbstractCmsNoSuchEntityException e)
          {
            db.printStackTrace(e);
          }

          if (null != entityModel)
          {
            if (entityModel instanceof IModuleModel)
            {
              IModuleModel moduleModel = (IModuleModel)entityModel;
              Iterator iterator = moduleModel.getChildren().iterator();

              while (iterator.hasNext())
              {
                IEntityModel childModel = (IEntityModel)iterator.next();
                if (childModel instanceof IPortModel)
                {
                  List connectionModels = nodeModel.getConnectionModels().getOchConnectionModels(
                    childModel.getIndex());
                  // getOchConnectionModels' returned list is extended in place, so OCH and port
                  // connections are walked together and a circuit may be added twice; the result
                  // is a List, not a set.
                  connectionModels.addAll(childModel.getConnectionsList());
                  Iterator iter = connectionModels.iterator();
                  while (iter.hasNext())
                  {
                    IConnectionModel connectionModel = (IConnectionModel)iter.next();
                    list.add(connectionModel.getCircuitId());
                  }
                }
                else if (childModel instanceof IPluggableSlotModel)
                {
                  // Only the first child of a pluggable slot is read, and it is cast to IPpmModel;
                  // an empty slot is skipped.
                  if (childModel.getChildren().size() > 0)
                  {
                    Iterator iter = ((IPpmModel)((ArrayList)childModel.getChildren()).get(0)).getChildren()
                      .iterator();
                    while (iter.hasNext())
                    {
                      IEntityModel model = (IEntityModel)iter.next();
                      if (model instanceof IPortModel)
                      {
                        List connectionModels = nodeModel.getConnectionModels()
                          .getOchConnectionModels(model.getIndex());
                        connectionModels.addAll(model.getConnectionsList());
                        Iterator iter2 = connectionModels.iterator();
                        while (iter2.hasNext())
                        {
                          IConnectionModel connectionModel = (IConnectionModel)iter2.next();
                          list.add(connectionModel.getCircuitId());
                        }
                      }
                    }
                  }
                }
              }
            }
            else if (entityModel instanceof IPpmModel)
            {
              IPpmModel moduleModel = (IPpmModel)entityModel;
              Iterator iterator = moduleModel.getChildren().iterator();

              while (iterator.hasNext())
              {
                IEntityModel childModel = (IEntityModel)iterator.next();
                if (childModel instanceof IPortModel)
                {
                  List connectionModels = nodeModel.getConnectionModels().getOchConnectionModels(
                    childModel.getIndex());
                  connectionModels.addAll(childModel.getConnectionsList());
                  Iterator iter = connectionModels.iterator();
                  while (iter.hasNext())
                  {
                    IConnectionModel connectionModel = (IConnectionModel)iter.next();
                    list.add(connectionModel.getCircuitId());
                  }
                }
              }
            }
          }
        }
        else
        {
          // just a node to work with
          if (db.on)
          {
            db.println("only have a nodeModel to work with");
          }
          // With no slot, every electrical and then every optical circuit on the node is listed.
          electricalAffectedCircuit(nodeModel, list);
          opticalAffectedCircuit(nodeModel, list);
        }
      }
    }

    return list;
  }

  /**
   * Get the appropriate Eq Type for the port
   * @param ev
   */
  private static int getEqType(EventInfo ev)
  {
    int portType = ev.getPortType();
    // A port type of 0 means none was reported, so the equipment type stands in for it.
    return ((portType == 0) ? ev.getEqType() : portType);
  } // getEqType

  /**
   * Get the PortModel for a given DS3 and a DS1 from a LO given 
   * an EventInfo.
   *
   * @param modModel IModuleModel of the card whose ports need to be searched 
   * @param ev to search for
   * @return portModel for the given event or null if no model is found.
   */
  protected static IPortModel getPortModel(IModuleModel modModel, EventInfo ev)
  {
    IPortModel portModel = null;
    String nodePortStr = PortHelper.getConcatenatedString(ev.getEntityHierarchyNum());
    int newEqType = getEqType(ev);
    List ports = modModel.getDescendantsOfClassType(7);
    db.info("Need port = " + nodePortStr + ", eqType = " + newEqType + ", Searching " +
            ports.size() + " Ports");
    Iterator iter = ports.iterator();

    // This first pass only logs; the iterator is rebuilt below for the real search.
    if (db.on)
    {
      while (iter.hasNext())
      {
        IPortModel port = (IPortModel)iter.next();
        List cons = port.getConnectionsList();
        db.info("Port model = " + port + " No of connections = " + cons.size());
        if (cons.size() > 0)
        {
          for (int i = 0; i < cons.size(); i++)
          {
            db.println("Connection " + i + " = " + (cons.get(i)).toString());
          }
        }
        db.info("___________________");
      }
    }

    iter = ports.iterator();
    while (iter.hasNext())
    {
      // Get the port model
      IPortModel pModel = (IPortModel)iter.next();
      String portNumStr = PortHelper.getPortNumString(pModel);
      // Match the port number; where port numbers are not unique the
      // eq type must match as well.
      if (portNumStr.equals(nodePortStr))
      {
        // A unique port number is enough; a shared number also needs a matching eq type. The first
        // port that qualifies wins.
        if (isPortNumUnique(pModel, modModel) || (pModel.getEqType() == newEqType))
        {
          portModel = pModel;
          db.info("found portModel = " + portModel);
          break;
        }
      }
    }
    return portModel;
  } // getPortModel

  /**
   * Get the card  for the eventInfo of DS1 Alarm.
   * @param ev may not never be null
   * @return IModuleModel model if any
   */
  private static IModuleModel getCard(INodeModel nodeModel, EventInfo ev)
  {
    IModuleModel moduleModel = null;
    IEntityTableModel entityTableModel = null;
    try
    {
      entityTableModel = nodeModel.getEntityTable();
      // The entity at the event index is the parent; its first module child is taken as the card.
      // A missing entity yields null.
      IEntityModel priModel = entityTableModel.getEntityModelByIndex(ev.getIndex());
      List childModels = priModel.getChildren();
      for (int i = 0; i < childModels.size(); i++)
      {
        if (childModels.get(i) instanceof IModuleModel)
        {
          moduleModel = (IModuleModel)childModels.get(i);
          break;
        }
      }
    }
    catch (AbstractCmsNoSuchEntityException e)
    {
      db.printStackTrace(e);
    }

    return moduleModel;
  }

  /**
   * Whether the port number alone identifies the port on its module.
   */
  private static boolean isPortNumUnique(IPortModel pModel, IModuleModel priModel)
  {
    // Nodes with the EXP_PORT_NUM feature say per port whether the number is unique; otherwise
    // uniqueness is decided by the module's eq type.
    if (Feature.provides(pModel.getNodeModel(), Feature.EXP_PORT_NUM))
    {
      return pModel.isPortNumUnique();
    }
    return (priModel.getEqType() != 47);
  } // isPortNumUnique

  /**
   * Return the Set of circuit IDs that can be traversed from a specific
   * port.
   *
   * @param pModl the port to check for circuits on.
   * @return the set of circuits that are traversed from a port.
   */
  public static Set getCircuitIdsFromPort(IPortModel pModl)
  {
    return getCircuitIdsFromPort(pModl, (short)-1, (short)-1, (short)-1, -1);
  }

  /**
   * Return the Set of circuit IDs that can be traversed from a specific
   * port.
   *
   * @param pModl the port to check for circuits on.
   * @param wavelength - Only used for optical circuits
   * @return the set of circuits that are traversed from a port.
   */
  public static Set getCircuitIdsFromPort(IPortModel pModl, int wavelength)
  {
    return getCircuitIdsFromPort(pModl, (short)-1, (short)-1, (short)-1, wavelength);
  }

  /**
   * Return the Set of circuit IDs that can be traversed from a specific
   * port.
   *
   * @param pModl the port to check for circuits on.
   * @param stsNum the STS number to check for circuits on.  -1 means stsNum
   *      and VT num and pwdth are not to be used as search parameters.
   * @param vtNum the VT/TU number to check for circuits on.  -1 means this
   *      is not a VT/TU search, check for STS path only.
   * @param pathWdth the path width to check for circuits on.
   * @return the set of circuits that are traversed from a port.
   */
  public static Set getCircuitIdsFromPort(IPortModel pModl, short stsNum, short vtNum,
                                          short pathWdth)
  {
    return getCircuitIdsFromPort(pModl, stsNum, vtNum, pathWdth, -1);
  }

  /**
   * Return the Set of circuit IDs that can be traversed from a specific
   * port.
   *
   * @param pModl the port to check for circuits on.
   * @param stsNum the STS number to check for circuits on.  -1 means stsNum
   *      and VT num and pwdth are not to be used as search parameters.
   * @param vtNum the VT/TU number to check for circuits on.  -1 means this
   *      is not a VT/TU search, check for STS path only.
   * @param pathWdth the path width to check for circuits on.
   * @param wavelength Only use for Optical Connections
   * @return the set of circuits that are traversed from a port.
   */
  private static Set getCircuitIdsFromPort(IPortModel pModl, short stsNum, short vtNum,
                                           short pathWdth, int wavelength)
  {
    // The result is a set, so a circuit reached by several connections appears once; a null port
    // yields an empty set.
    Set set = new HashSet();
    short portStsNum = -1;
    short portVtNum = -1;

    if (pModl != null)
    {
      List connections = pModl.getConnectionsList();

      db.info("Get cktIds for " + pModl + "\nNeed Sts = " + stsNum + ", VT = " + vtNum +
              ", width = " + pathWdth + "Found conns: " + connections.size());

      for (int i = 0; i < connections.size(); i++)
      {
        Object object = connections.get(i);

        if (object instanceof ILoConnectionModel)
        {
          ILoConnectionModel connectionModel = (ILoConnectionModel)connections.get(i);
          if (connectionModel != null)
          {
            // If VT and STS num are 'don't care' add the cktid
            if ((stsNum == -1) && (vtNum == -1))
            {
              set.add(connectionModel.getCircuitId());
              continue;
            }

            // VT/TU Connection, get its paths
            ILoDefModel[] paths = connectionModel.getPaths();

            if (null != paths)
            {
              // Look for a pathDef with the SAME starting STS number and
              // the SAME VT number as this alarm
              int found = 0;
              // Stops at the first matching path, so each LO connection adds its circuit id at
              // most once; the set also drops repeats across connections.
              for (int j = 0; (found == 0) && (j < paths.length); j++)
              {
                ILoDefModel loPath = paths[j];
                ILoNum loNum = loPath.getLoNum();
                portStsNum = loPath.getLoAdit().getHo().getStartingHo().getHoNum();
                portVtNum = loNum.getIdlFlatNum();
                db.info("LO Path has Sts = " + portStsNum + ", VtNum = " + portVtNum);
                // A vtNum of -1 with a real stsNum matches every VT path that starts on that STS.
                if ((stsNum == portStsNum) && ((vtNum == -1) || (vtNum == portVtNum)))
                {
                  set.add(connectionModel.getCircuitId());
                  found = 1;
                }
              }
            } // if there are some pathDefModels
          } // if there is a connectionModel
        } // if this is a LoConn
        else if (object instanceof IHoConnectionModel)
        {
          IHoConnectionModel hoConMod = (IHoConnectionModel)object;
          if (hoConMod != null)
          {
            if (stsNum > 0)
            {
              IHoPathDefModel[] paths = hoConMod.getPaths();
              db.println("pathDefs len = " + ((null != paths) ? paths.length : 0));
              if (null != paths)
              {
                // Look for a pathDef with the SAME path width  and the
                // SAME starting STS number as this alarm
                int found = 0;
                for (int j = 0; (found == 0) && (j < paths.length); j++)
                {
                  IHoPathDefModel hoPath = paths[j];
                  IHoNum num = hoPath.getStartingHo();
                  short width = hoPath.getPathWidth();
                  db.info("HoPath hoNum= " + num.getHoNum() + "width = " + width);
                  // A path counts only if its pool lands on this port or on this port's module;
                  // STS and width must then match exactly.
                  if (isPathOnPort(pModl, hoPath))
                  {
                    if ((stsNum == num.getHoNum()) && (pathWdth == width))
                    {
                      set.add(hoConMod.getCircuitId());
                      found = 1;
                    }
                  }
                }
              }
            }
            else
            {
              // No STS given, meaning we are searching for cktids only 
              // on a specific port, the stsNum and widths are unimportant
              // for this purpose.
              set.add(hoConMod.getCircuitId());
            }
          } // if there is a connectionModel
        } // if it is a Connection
        else if (object instanceof IOchncConnectionModel)
        {
          IOchncConnectionModel ochncConnectionModel = (IOchncConnectionModel)object;
          if (null != ochncConnectionModel)
          {
            // A wavelength of -1 matches every optical channel; otherwise only OCHNC and trail
            // connections on that channel are added. OCHCC connections are added whatever the
            // wavelength.
            if ((wavelength == -1) || (wavelength == ochncConnectionModel.getOptChannel()))
            {
              set.add(ochncConnectionModel.getCircuitId());
            }
          } // if there is a connectionModel
        } // if it is a IOchncConnectionModel 
        else if (object instanceof IOchccConnectionModel)
        {
          IOchccConnectionModel ochccConnectionModel = (IOchccConnectionModel)object;
          if (null != ochccConnectionModel)
          {
            set.add(ochccConnectionModel.getCircuitId());
          } // if there is a connectionModel
        } // if it is a IOchccConnectionModel
        else if (object instanceof IOchTrailAditModel)
        {
          IOchTrailAditModel ochTrailAditModel = (IOchTrailAditModel)object;
          if (null != ochTrailAditModel)
          {
            if ((wavelength == -1) || (wavelength == ochTrailAditModel.getOptChannel()))
            {
              set.add(ochTrailAditModel.getCircuitId());
            }
          } // if there is a connectionModel
        } // if it is a ochTrailAditModel 
      } // for all connections on the Port
    } // If there is a Port

    db.info("getCircuitIdsFromPort returns " + set.size() + "ckts");

    if (db.on)
    {
      db.info("Returning list :");
      Iterator iter = set.iterator();
      while (iter.hasNext())
      {
        Object obj = iter.next();
        if (obj instanceof ICircuitId)
        {
          ICircuitId ci = (ICircuitId)obj;
          db.info("circuitid nodeid = " + ci.getNodeId() + " cktid unique id = " +
                  ci.getUniquePart().getUniqueId());
        }
      }
    }

    return set;
  }

  /**
   * Return the Set of circuit IDs whose paths land on the DS1 card of the
   * event or on its DS1 pool entities.
   *
   * @param nodeModel the node to check for circuits on.
   * @param ev ds1 event info with sts and vt numbers
   * @return the set of circuits that are traversed from the card.
   */
  public static Set getCircuitIdsFromSts(INodeModel nodeModel, EventInfo ev)
  {
    Set set = new HashSet();

    IModuleModel moduleModel = getCard(nodeModel, ev);
    if (moduleModel == null)
    {
      return set;
    }

    // The module's own entities count as landing points as well as its type-34 descendants, so the
    // card is added to the list.
    List ds1PoolEntities = moduleModel.getDescendantsOfEqType(34);
    // include the card itself
    ds1PoolEntities.add(moduleModel);

    IEntityTableModel entityTableModel = moduleModel.getNodeModel().getEntityTable();

    //Get Connections from this DS1 card 
    List connections = moduleModel.getConnectionsList();
    Iterator iter = connections.iterator();

    db.info("Get cktIds for " + moduleModel + "\nNeed Sts = " + ev.getStsNum() + ", width = " +
            ev.getPathWidth() + "\nds1PoolEntities size = " + ds1PoolEntities.size() +
            ", Found conns: " + connections.size());

    // For each Connection
    while (iter.hasNext())
    {
      IConnectionModel connection = (IConnectionModel)iter.next();
      if (connection instanceof ILoConnectionModel)
      {
        ILoConnectionModel loConnection = (ILoConnectionModel)connection;

        // Get the Paths for this Connection
        ILoDefModel[] paths = loConnection.getPaths();
        // Arrays.asList fails on null, so getPaths must not return null here, unlike in the port
        // search, which checks.
        Iterator iterator = Arrays.asList(paths).iterator();

        // For each Path of this Connection
        while (iterator.hasNext())
        {
          ILoDefModel loPath = (ILoDefModel)iterator.next();
          IEntityModel poolEntity;

          try
          {
            poolEntity = entityTableModel.getEntityModelByIndex(loPath.getPortIndex());
          }
          catch (AbstractCmsNoSuchEntityException e)
          {
            db.println("Caught AbstractCmsNoSuchEntityException. Can't find EntityModel of LO Path");
            // A path whose entity cannot be found ends the search on this connection; its later
            // paths are not tried.
            break;
          }
          db.fine("LoPath PoolEntity = " + poolEntity);

          if (ds1PoolEntities.contains(poolEntity))
          {
            set.add(loConnection.getCircuitId());
            db.info("Adding LO circuit");
            // One matching path is enough; the connection's remaining paths are skipped.
            break;
          }
        } // while each LoPath
      }
      else if (connection instanceof IHoConnectionModel)
      {
        IHoConnectionModel hoConnection = (IHoConnectionModel)connection;
        // Get Paths for this Connections
        IHoPathDefModel[] paths = hoConnection.getPaths();
        Iterator iterator = Arrays.asList(paths).iterator();

        // for each Path for this Connection
        while (iterator.hasNext())
        {
          IHoPathDefModel hoPath = (IHoPathDefModel)iterator.next();
          IEntityModel poolEntity;
          try
          {
            poolEntity = hoPath.getPool().getEntityModel();
          }
          catch (AbstractCmsNoSuchEntityException e)
          {
            db.println("Caught AbstractCmsNoSuchEntityException. Can't find EntityModel of HO Path");
            break;
          }
          db.fine("HoPath PoolEntity = " + poolEntity);

          if (ds1PoolEntities.contains(poolEntity))
          {
            set.add(hoConnection.getCircuitId());
            db.info("Adding HO circuit");
            break;
          }
        } // while each HoPath
      }
    }

    db.info("getCircuitIdsFromSts returns " + set.size() + "ckts");
    return set;
  }

  /**
   * Return true if the eqtype describes a DS1, Ds1 pool entity or DS1 Mapped entity.
   * @param eq equipment type
   * @return true if the above
   */
  public static boolean isDS1(int eq)
  {
    // Types 34, 4 and 5 all count as DS1.
    return ((eq == 34) ||
      (eq == 4) ||
      (eq == 5) ? true : false);
  }

  /**
   * Checks if the HoPathDef of a HoConnection lands on this Port or on
   * the module of this Port.
   */
  private static boolean isPathOnPort(IPortModel pModl, IHoPathDefModel hoPath)
  {
    IEntityModel entityModel = null;
    boolean isPathHitsPort = false;

    // Check if the HoPath lands on this Port
    try
    {
      entityModel = hoPath.getPool().getEntityModel();
    }
    catch (AbstractCmsNoSuchEntityException e)
    {
      db.println("Caught AbstractCmsNoSuchEntityException in isPathOnPort");
    }

    // If the pool lookup failed, entityModel stays null and the path is treated as not on the
    // port.
    if (entityModel instanceof IPortModel)
    {
      isPathHitsPort = pModl.equals((IPortModel)entityModel);
    }
    else if (entityModel instanceof IModuleModel)
    {
      isPathHitsPort = pModl.getModuleModel().equals((IModuleModel)entityModel);
    }

    // This prints whether or not the path matched.
    if (db.on())
    {
      db.println("HoPath of HoConnection matches Port " + pModl);
    }

    return isPathHitsPort;
  }

  /** 
   * Tell the circuit pane to select the circuits in list
   *
   * @param list of circuits to select
   */
  private void selectAffectedCircuits(List list)
  {
    TabbedView tabbedView = getParentView();
    Pane pane;

    if (tabbedView instanceof AbstractTabbedView)
    {
      AbstractTabbedView tabView = (AbstractTabbedView)tabbedView;

      // Select the CIRCUITS tab
      try
      {
        // Tab 3 is the one whose pane is expected to take preselected circuits; if the tab change
        // is refused, the current pane is still checked.
        tabView.changeTab(3);
      }
      catch (AbstractLeavePageException e)
      {
        db.println("AbstractLeavePageException caught trying to change to circuits tab int " +
                   "NodeAlarmPane");
        db.printStackTrace(e);
      }
      // Circuits are preselected only when the now current pane implements IPreselectCircuits.
      pane = tabbedView.getCurrentPane();
      if (pane instanceof IPreselectCircuits)
      {
        if (db.on)
        {
          db.println("Setting the Preselected Circuit IDs now...");
        }
        IPreselectCircuits setter = (IPreselectCircuits)pane;
        setter.setPreselectedCircuitIds(list);
      }
    }
  }

  /**
   * Get the module from a EventInfo.  Some node level alarms (like
   * yellow alarm on a DS1 card) gets the module from this method
   * where something really didn't make sense to send a the real
   * module as the alarm object.
   *
   * Note: the EventInfo must be a real event but may not know where
   * the real alarm object is.
   *
   * @param ev the EventInfo (node must be correct)
   *
   * @return the module model that best-fits the event, null if none.
   */
  protected IModuleModel getModuleFromEventInfo(EventInfo ev)
  {
    IModuleModel modModel = null;
    INodeModel nodeModel = null;

    try
    {
      nodeModel = getAffectedNodeModel(ev);
      // Normal route: the entity at the event index and its module. Any lookup step that fails
      // throws and falls to the slot lookup.
      modModel = nodeModel.getEntityTable().getEntityModelByIndex(ev.getIndex()).getModuleModel();
    }
    catch (AbstractCmsNoSuchEntityException e)
    {
      try
      {
        // Try this again with the shelfId and shelf, slot from the EventInfo.
        IEntityModel shelfOrSlotEnt = nodeModel.getEntityTable().getEntityModelBySlot(
          ev.getShelfId(), ev.getSlot());
        // Now I should have a slot, let's try to get the module
        List childList = shelfOrSlotEnt.getDescendantsOfClassType(6);
        // Whatever module we get from he slot will do.
        modModel = (IModuleModel)childList.get(0);
      }
      catch (AbstractCmsNoSuchEntityException e2)
      {
        // Both lookups failed; null is returned and callers skip the port branch.
        db.println("Caught " + e);
        if (db.on)
        {
          SDebug.printStackTrace(e);
        }
      }
    }

    return modModel;
  }

  /**
   * Subclasses may override this method to supply a help ID.
   * @return helpID, null by default
   */
  public CSHelpID getHelpID()
  {
    return null;
  }

  // Allows debug output
  protected static final SDebug db = new SDebug("AlarmPane");

  /**
   * Sets the event info used as the current context menu event for
   * which the affected circuits are to be selected.
   * @param eventInfo
   */
  public void setContextMenuEventInfo(EventInfo eventInfo)
  {
    contextMenuEventInfo = eventInfo;
  } // setContextMenuEventInfo

  /**
   * Add the circuit ids of all HO and LO connections of the node to cktList.
   */
  protected void electricalAffectedCircuit(INodeModel nodeModel, List cktList)
  {
    IHoConnectionModel[] hocons = nodeModel.getConnectionModels().getHoConnectionModels();
    ILoConnectionModel[] locons = nodeModel.getConnectionModels().getLoConnectionModels();

    // Every HO and LO circuit on the node is appended; repeats are not removed.
    for (int i = 0; i < hocons.length; i++)
    {
      cktList.add(hocons[i].getCircuitId());
    }

    for (int i = 0; i < locons.length; i++)
    {
      cktList.add(locons[i].getCircuitId());
    }
  }

  /**
   * From  a optical node find which trails has possible affected circuit.
   * @param nodeModel
   * @param cktList
   */
  protected void opticalAffectedCircuit(INodeModel nodeModel, List cktList)
  {
    IOchncConnectionModel[] ochncCons = nodeModel.getConnectionModels().getOchncConnectionModels();
    IOchccConnectionModel[] ochccCons = nodeModel.getConnectionModels().getOchccConnectionModels();
    IOchTrailAditModel[] ochTrailAditCons = nodeModel.getConnectionModels()
      .getOchTrailAditModels();
    // Every OCHNC, OCHCC and trail circuit on the node is appended in that order.
    for (int i = 0; i < ochncCons.length; i++)
    {
      cktList.add(ochncCons[i].getCircuitId());
    }

    for (int i = 0; i < ochccCons.length; i++)
    {
      cktList.add(ochccCons[i].getCircuitId());
    }

    for (int i = 0; i < ochTrailAditCons.length; i++)
    {
      cktList.add(ochTrailAditCons[i].getCircuitId());
    }
  }
} // end of class AlarmPane
