/*
 * Shows the SNMPv3 proxy trap forwarder entries of the currently selected GNE in a read-only
 * table. Buttons let the user create entries by hand, create them automatically for chosen client
 * elements, or delete the selected rows. Rows are copied from the current GNE's SNMP model into
 * tableDataList, which the inner table model reads directly; the pane observes every GNE's SNMP
 * model, so any notification reloads the list through refresh. Each create button builds a fresh
 * dialog whose input components are stored in pane fields, and the public validate methods read
 * those fields to check input and reject duplicates of rows already shown. After OK, users, target
 * parameters, target addresses and the forwarder entry are written into the remote and current GNE
 * models.
 */
package sellatix.cms.ui.snmp;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISnmpModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.SnmpProxyConfigAlreadyExists;
import sellatix.cms.model.SnmpV3EngineContainer;
import sellatix.cms.model.SnmpV3PassKey;
import sellatix.cms.model.SnmpV3ProxyTrapFwd;
import sellatix.cms.model.SnmpV3ProxyUser;
import sellatix.cms.model.SnmpV3TargetAddressContainer;
import sellatix.cms.model.SnmpV3TargetParamsContainer;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.SnmpUtil;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.SnmpV3TagField;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Pane for displaying the contents of the SNMPv3 Proxy table
 *
 */
public class Snmpv3ProxyTrapTablePane extends AbstractPane implements ActionListener, ListSelectionListener, TableModelListener {

   /**
    * Button labels; makeActionButton puts them on the buttons, and actionPerformed tells the
    * buttons apart by object identity rather than by label.
    */
   public static final String AUTO_CREATE = "Auto Create...";
    
   public static final String MANUAL_CREATE = "Manual Create...";
   
   public static final String DELETE = "Delete...";

   /**
    * Created by createTableModel in init; it reads rows straight from tableDataList, so the list
    * has to be refilled before fireTableDataChanged is called.
    */
   protected Snmpv3ProxyTableModel dataModel;
      
   /**
    * Holds SnmpV3ProxyTrapFwd entries of the current GNE; refresh clears and refills it, and the
    * inner model casts every element to that type.
    */
   protected ArrayList tableDataList;
      
   UScrollPane scrollPane;

   private JPanel buttons;

   private JButton manualCreatePB;
   
   private JButton autoCreatePB;

   private JButton deletePB;

   /**
    * Set only at the very end of init, after every step there has finished; enteringPage reruns
    * init while it is false, and destroy removes button listeners only when it is true.
    */
   private boolean inited = false;
   
   /**
    * The pane that is hosting this pane.
    */
   private SnmpProxyPane parentPane;
   
   /**
    * The combo box used to select or enter the remote trap source.
    */
   private JComboBox trapSource;
   
   /**
    * The text field used to enter Context Engine ID.
    */
   private Snmpv3EngineIDTextField ctxtEngIDTB;
   
   /**
    * The text field used to enter Target Tag.
    */
   private SnmpV3TagField targetTagTB;
   
   /**
    * An instance of Snmpv3UserDetailsPanel class to get details of Snmpv3
    * remote user.
    */
   private Snmpv3UserDetailsPanel udPane;
   
   /**
    * Built anew each time the automatic dialog opens; checkIfProxyEntryExistsAuto,
    * validateAutoConfig and the OK path read its selected values, so they rely on that dialog
    * having been opened first.
    */
   private Snmpv3TrapSelector trapSelector;
   
   public Snmpv3ProxyTrapTablePane(String banner, TabbedView states, SnmpProxyPane parent) {
      super(banner, states.getUiModel(), states);
      // parentPane has to be assigned before init runs, because init asks it for all GNEs and for
      // the current SNMP model.
      parentPane = parent;
      init();
   }

   public boolean isInited() {
      return inited;

   }

   /**
    * Sets table properties and button properties of the pane
    */
   protected void init() {

      if (db.on()) {
         db.println(" Snmpv3ProxyTrapTablePane : init");
      }
      tableDataList = new ArrayList();
       
      
      dataModel = createTableModel();
      // The pane listens to its own model, so each fireTableDataChanged in refreshTable comes back
      // to this pane through tableChanged.
      dataModel.addTableModelListener(this);
      table = new UTable(dataModel);
      table.setRowSelectionAllowed(true);
      table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Selection changes go to valueChanged, which turns the Delete button on or off.
      table.getSelectionModel().addListSelectionListener(this);
      prepareColumns();      
      
      setLayout(new BorderLayout());
            
      scrollPane = new UScrollPane(table);

      add(scrollPane, BorderLayout.CENTER);

      setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);

      // The buttons exist only from here on, which is why removeActionListeners must not run
      // before init has completed.
      buttons = getButtonBar();

      add(buttons, BorderLayout.SOUTH);
            
      //add observer for all the SNMP models
      ArrayList allGNEs = parentPane.getAllGnes();
      // Registering on every GNE, not only the current one, means a change on any of them calls
      // update and reloads the table for whichever GNE is current at that moment.
      for (int i=0; i<allGNEs.size(); i++)
      {
         ((INodeModel)allGNEs.get(i)).getSnmpModel().addObserver(this);          
      }
              
      // Initial load of the entries; a failure is only logged in debug mode and leaves the table
      // empty.
      ISnmpModel snmpModel = parentPane.getCurrentGneSnmpModel();
      if(null != snmpModel)
      {
         try{
            ArrayList snmpv3ProxyList = snmpModel.getSnmpV3ProxyTrapFwd();
            tableDataList.addAll(snmpv3ProxyList);
            refreshTable();
         }catch (Exception e) {
            if(db.on()){
               db.printStackTrace(e);
               db.println("Error while getting the Proxy table entries");
            }
         }
      }
      
      inited = true;
  
   }

   /**
    * @return the Snmpv3TableModel which corresponds to the hosting table
    */
   protected Snmpv3ProxyTableModel createTableModel() {
      return new Snmpv3ProxyTableModel();
   }

   /**
    * helper method to setup the columns in the table
    */
   protected void prepareColumns() {
      // One shared renderer instance is set on every column, each looked up by its name; proxy
      // name at index 4 gets no column because columnNames lists only four names.
      Snmpv3ProxyTableRenderer renderer = new Snmpv3ProxyTableRenderer();

      for (int i = 0; i < dataModel.getColumnCount(); i++) {
         table.getColumn(dataModel.getColumnName(i)).setCellRenderer(renderer);         
      }
      
      // Minimum widths by column index: 230 for the engine ID, 200 each for tag and remote user,
      // 100 for security level.
      table.getColumn(dataModel.getColumnName(0)).setMinWidth(230);
      table.getColumn(dataModel.getColumnName(2)).setMinWidth(200);
      table.getColumn(dataModel.getColumnName(1)).setMinWidth(200);
      table.getColumn(dataModel.getColumnName(3)).setMinWidth(100);      
   }

   public void enteringPage() {
      if (db.on()) {
         db.println("Snmpv3ProxyTrapTablePane >>> enteringPage ");
      }
      // init runs again only if an earlier run did not reach its end; refresh reloads the rows
      // before the saved column preferences are applied, and any failure is swallowed and printed
      // only in debug mode.
      try {
         if (!inited)
            init();
         refresh();
         TablePropertyMgr.getColumnPrefs(table, getClass().getName());
      } catch (Exception e) {
         if(db.on())
            db.printStackTrace(e);
      }
      if (db.on()) {
         db.println("Snmpv3ProxyTrapTablePane <<< enteringPage()");
      }
   }

   public void leavingPage() throws Exception {
      if (db.on())
         db.println("Snmpv3ProxyTrapTablePane >>> leavingPage()");
      // Saves the column layout under the class name, the same key that enteringPage reads back.
      TablePropertyMgr.setColumnPrefs(table, getClass().getName());
   }

   /**
    * @See java.util.Observer
    */
   public void update(Observable e, Object arg) {
      db.fine("update(" + e + ", " + arg + ")");
      // Which model changed and what arg carries are ignored; any notification triggers a full
      // reload for the current GNE.
      refresh();
   }

   /**
    * 
    * Description: To query the DB & to update the table.
    * 
    */
   public void refresh() {      
      
      //get current selected GNE      
      ISnmpModel snmpModel = parentPane.getCurrentGneSnmpModel();
      //clear the table
      tableDataList.clear();
      // The list is already cleared at this point, so with no current model it stays empty; with a
      // model it is refilled and the table is notified.
      if(null != snmpModel)
      {
         try {         
            ArrayList snmpv3ProxyList = snmpModel.getSnmpV3ProxyTrapFwd();         
            tableDataList.addAll(snmpv3ProxyList);
            refreshTable();
         } catch (Exception e) {
            if (db.on()) {
               db.printStackTrace(e);
               db.println("Error while fetching SNMPv3 Proxy entries");
            }
         }
      }
   }

   /**
    * This method centralizes the "notion" of what needs to happen when
    * a refresh occurs here. Obviously, here the table model, and its
    * selection settings need to be considered.
    */
   protected void refreshTable() {

      // Fires an UPDATE event covering all rows, which also reaches tableChanged through the
      // listener added in init.
      dataModel.fireTableDataChanged();
  
      // With no row selected getSelectedRow returns -1, which takes the branch that turns Delete
      // off and clears the selection.
      int curSelRow = table.getSelectedRow();
      if (curSelRow < 0 || curSelRow > dataModel.getRowCount()) {
         setEditDeleteEnabled(false);
      }
   }   
   
   /**
    * Helper method for disabling buttons.
    */
   protected void setEditDeleteEnabled(boolean enabled) {
    
      // Lacking authorization always forces the disabled path, including clearing the selection.
      if (!isUserAuthorized())
         enabled = false;
      if (!enabled) {
         clearTableSelection(); // no point showing unwanted selections
      }
      // Delete stays on only when enabled is still true and at least one row is selected, so a
      // true argument with an empty selection leaves it off.
      deletePB.setEnabled(enabled && (table.getSelectedRowCount() > 0));
   }

   /**
    * Helper method to clear the table's selection. This is needed by
    * setEditDeleteEnabled().
    */
   protected void clearTableSelection() {
      // Skipped for an empty list, where the interval would run from 0 to -1.
      if (table != null) {
         if (tableDataList.size() != 0)
            table.removeRowSelectionInterval(0, tableDataList.size() - 1);
      }
   }

   /**
    * 
    * Description: removes the action listener.
    * 
    */
   protected void removeActionListeners() {
      // Uses the buttons created by getButtonBar; destroy calls this only once init has completed.
      manualCreatePB.removeActionListener(this);
      autoCreatePB.removeActionListener(this);
      deletePB.removeActionListener(this);
  }

   /**
    * Called when pane is destroyed, save table column prefs
    */
   public void destroy() {
      if (db.on()) {
         db.println(">>>  destroy()");
      }
      // Column layout is saved here as well as in leavingPage, under the same class-name key.
      TablePropertyMgr.setColumnPrefs(table, getClass().getName());
      
      if (inited)
         removeActionListeners();  
      
      super.destroy();
   }
   
   /**
    * 
    * Description: dispatches the button actions.
    * 
    * @param e
    */
   public void actionPerformed(ActionEvent e) {
      // Compares the event source with the stored button objects; events from any other source are
      // ignored.
      Object source = e.getSource();
      if (source == manualCreatePB) {
         doActionManualProxyConfigure();
      } else if (source == deletePB) {
         deleteProxyTableRows();
      } else if (source == autoCreatePB){
         doActionAutoProxyConfigure();
      }
  }

   /**
    * @return returns true if the entry already exists.
    */
   private boolean checkIfProxyEntryExistsAuto() {
      //return true if entry exists
      boolean isDuplicate = false;
      String duplicateItems = null;      
      NetElement netElement = null;
      try{
         // Each selected value is a source address string; the element is looked up first as given
         // and then through parentPane.getIpv4Address, and an element still not found makes the
         // next line throw, ending the scan in the catch below with whatever was found up to then.
         Object[] selectedValues = trapSelector.gettrapList().getSelectedValues();
         String targetTag = targetTagTB.getText();      
         
         //for each selected netelement check if the proxy entry already exists in the DB.
         for(int i=0;i<selectedValues.length;i++){
            netElement = (NetElement)Network.instance().findNetElemByIp((String)selectedValues[i]);
            if(null == netElement){
               netElement = (NetElement)Network.instance().findNetElemByIp(parentPane.getIpv4Address((String)selectedValues[i]));
            }
            SnmpV3EngineContainer container = netElement .getNodeModel().getSnmpModel().getSnmpV3EngineWrapper();
            // Only engine ID and tag are compared in this check, unlike the manual check, which
            // also needs remote user and security level to match.
            String ctxtEngID = SnmpUtil.toStringEngineID(container.getContextEngID(), container.getContextEngIDLength());         
         
            //check for duplicates in the DB
            for(int row=0; row<dataModel.getRowCount();row++){         
               // Example: sources A and B whose engine ID and tag both match a row give
               // duplicateItems "A, B"; a source that matches two rows is listed twice.
               if(ctxtEngID.equals((String)dataModel.getValueAt(row,0))){
                  if(targetTag.equals((String)dataModel.getValueAt(row,1))){
                     isDuplicate = true;
                     if(null == duplicateItems)
                        duplicateItems = (String)selectedValues[i];
                     else
                        duplicateItems += ", "+(String)selectedValues[i]; 
                  }
               }
            }
            }         
      }catch (Exception e){
         if(db.on()){
            db.printStackTrace(e);
            db.println("Error while checking for duplicates.");
         }
      }
      
      // A single error lists every duplicate source found, rather than one message per source.
      if(isDuplicate){
         ErrorMsg.displayError(this,
               NEMC.EID_SNMPV3_PROXY_DUPLICATE,
               "SNMPv3 Proxy Trap Forwarder", "Remote Trap Source(s) : ", duplicateItems);
      }
      return isDuplicate;
   }
   
   private void doActionAutoProxyConfigure(){
      
      //get the clients of the current GNE
      ArrayList netElements = new ArrayList();
      // Clients of the current GNE fill the selector list.
      netElements.addAll(parentPane.getClientsForGne());
      GridBagLayout grid = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      JPanel panel = new JPanel();
      panel.setLayout(grid);
      c.anchor = GridBagConstraints.NORTHWEST;
      JLabel targetTagLabel;
      
      //target tag panel
      c.gridy = 0;     
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridx = 0;
      JPanel panelGNE = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
      targetTagLabel = new JLabel("Target Tag: ");
      // Shown 30 columns wide, but setMaxLength still limits input to 32 characters, as in the
      // manual dialog.
      targetTagTB = new SnmpV3TagField(30);
      targetTagTB.setMaxLength(32);
      targetTagTB.setMaximumSize(targetTagTB.getPreferredSize());
      panelGNE.add(targetTagLabel);
      panelGNE.add(targetTagTB);
      grid.setConstraints(panelGNE, c);
      panel.add(panelGNE);
      
      //trap source selection panel
      c.gridy++;       
      trapSelector = new Snmpv3TrapSelector(netElements, parentPane);
      grid.setConstraints(trapSelector.getPanel(),c);
      panel.add(trapSelector.getPanel());
      
      // The message is an empty string followed by the panel; the third option is the help
      // caption, and OK is the initial choice.
      Object[] msg = new Object[] { "", panel };
      String okLabel = "OK";
      Object[] options = new Object[] { okLabel,
                                       "Cancel",
                                       CSHelpButton.getCaption() };
      JOptionPane jop = new JOptionPane(msg, JOptionPane.PLAIN_MESSAGE,
                                        JOptionPane.YES_NO_OPTION, null, options,
                                        options[0]);
      ArrayList dialogs = new ArrayList();
      dialogs.add(jop);
      // The selector is handed to the dialog together with the option pane, whereas the manual
      // dialog receives only the option pane.
      dialogs.add(trapSelector);
      Snmpv3ProxyAutoConfigDialog d = Snmpv3ProxyAutoConfigDialog.instance(this, true,
                                                         "Automatic Configuration of SNMPv3 Proxy Trap Forwarder",
                                                         dialogs, true);
      d.setResizable(false);
      NetElement netElement = null;
      // Fixed user name used for every remote source; it is looked up first so an existing user is
      // reused and not created again.
      String userName = "ons_trap_user";
      SecureRandom random = new SecureRandom();
      try{
         d.show();

         // Closing the dialog or choosing anything other than OK returns without touching any
         // model.
         if(jop.getValue() == null || !jop.getValue().equals(okLabel))
            return;

         // Sources are configured one after another; an exception on one stops the loop, leaving
         // earlier sources configured and later ones untouched.
         Object[] selectedValues = trapSelector.gettrapList().getSelectedValues();
         
         //check if the ons_trap_user exists on the remote side
         for(int i=0;i<selectedValues.length;i++){
            netElement = (NetElement)Network.instance().findNetElemByIp((String)selectedValues[i]);
            if(null == netElement){
               netElement = (NetElement)Network.instance().findNetElemByIp(parentPane.getIpv4Address((String)selectedValues[i]));
            }
            
            // Model of the remote element: the user, target parameters and target address are
            // written here, while the proxy user and forwarder entry go to the current GNE's
            // model.
            ISnmpModel ISnmpModel = netElement.getNodeModel().getSnmpModel();
            //engine of the remote node
            SnmpV3EngineContainer engineContainer = ISnmpModel.getSnmpV3EngineWrapper();
            SnmpV3ProxyUser wrapperEntry = ISnmpModel.checkIfUserExists(userName);
            // Masking with Long.MAX_VALUE clears the sign bit so the decimal string is never
            // negative; for example a nextLong of -5 becomes 9223372036854775803.
            String localizationKey = Long.toString(random.nextLong() & Long.MAX_VALUE);
            //the user details are fixed
            if (wrapperEntry == null) {
               // A new remote user gets 20 random bytes, and the same SnmpV3PassKey object serves
               // as both its auth and its priv key.
               byte[] tmpPassKey = new byte[20];
               random.nextBytes(tmpPassKey);
               //create a new SnmpV3PassKey
               SnmpV3PassKey passKey = new SnmpV3PassKey(tmpPassKey, 0, localizationKey, true);
               //create a SnmpV3ProxyUser instance
               wrapperEntry = new SnmpV3ProxyUser(passKey, 1, "default_group",
                                        passKey, 1, userName, engineContainer);            
               ISnmpModel.setSnmpV3UserWrapper(wrapperEntry);
            }
            //re-read the user to pick up its keys
            wrapperEntry = ISnmpModel.checkIfUserExists(userName);
            // Key bytes and lengths read back from the remote user are copied into new pass keys
            // with an empty string and a false flag; the proxy user built from them is stored on
            // the current GNE but tied to the remote engine container.
            SnmpV3PassKey authKey = new SnmpV3PassKey(wrapperEntry.getAuthKey().getKey(), wrapperEntry.getAuthKey().getKeyLen(), "", false);
            SnmpV3PassKey privKey = new SnmpV3PassKey(wrapperEntry.getPrivKey().getKey(), wrapperEntry.getPrivKey().getKeyLen(), "", false);
            SnmpV3ProxyUser proxyUser = new SnmpV3ProxyUser(authKey, 1, "default_group",
                                                 privKey, 1, userName, engineContainer);            
            parentPane.getCurrentGneSnmpModel().setSnmpV3UserWrapper(proxyUser);
            
            //create target params
            String targetParamsID = Long.toString(System.currentTimeMillis()+1);
            // Parameters are looked up by user name and the two fixed values before any are
            // created; the new ID is the current time plus 1 and the address ID below uses plus 2,
            // so at 1000 ms they would be "1001" and "1002".
            SnmpV3TargetParamsContainer targetParamsWrapper = 
               ISnmpModel.checkIfTargetParamExists(userName, 3, 3);
            if (targetParamsWrapper == null) {
               targetParamsWrapper = new SnmpV3TargetParamsContainer(
                     targetParamsID, 3, userName, 3);
               ISnmpModel.setSnmpV3TargetParamsWrapper(targetParamsWrapper);
            }
            
            //create target address
            String hostName = parentPane.getCurrentGneNM().getHostName();
            // The remote target address points back at the current GNE's host name and uses this
            // fixed tag, not the tag typed in the dialog.
            String targetTag = "_targetTag__";
            SnmpV3TargetAddressContainer targetAddressWrapper =
               ISnmpModel.checkIfTargetAddressExists(hostName,
                                                        161, 10000, 10, targetTag,
                                                        targetParamsWrapper.getparamsName());
            // An existing matching address is reused, and its params name must equal that of the
            // parameters found or created above.
            if (targetAddressWrapper == null) {
               String addressID = Long.toString(System.currentTimeMillis()+2);
               targetAddressWrapper =
                  new SnmpV3TargetAddressContainer(addressID, hostName,
                                                            (short)161, 10000, 10, targetTag,
                                                            targetParamsWrapper.getparamsName());
               ISnmpModel.setSnmpV3TargetAddressWrapper(targetAddressWrapper);
            } 
            //create the proxy trap forwarder entry
            String contextId = SnmpUtil.toStringEngineID(engineContainer.getContextEngID(), engineContainer.getContextEngIDLength());
            // The forwarder entry keys on the remote element's context engine ID and the typed
            // tag; SnmpProxyConfigAlreadyExists raised anywhere in the loop shows the
            // already-exists message, any other failure the generic one.
            parentPane.getCurrentGneSnmpModel().setProxyTrapFwd(contextId, targetTagTB.getText(),
                                                                   userName, "SecurityLevel_authPriv");
         }
         
      }catch(SnmpProxyConfigAlreadyExists e){
         ErrorMsg.displayError(this, NEMC.EID_SNMPV3_PROXY_ALREADY_EXISTS);
         if (db.on()) {
            db.printStackTrace(e);
            db.println("Duplicate SNMPv3 Proxy configuration");
         }
      } catch (Exception ex) {
         ErrorMsg.displayError(this, NEMC.EID_SNMPV3_PROXY_CONFIG_FAILURE);
         if (db.on()) {
            db.printStackTrace(ex);
            db.println("Error during SNMPv3 Proxy trap configuration");
         }
      }
      
   }


   /**
    * @return returns true if the entry already exists.
    */
   private boolean checkIfProxyEntryExistsManual() {
      //return true if entry exists
      boolean isDuplicate = false;
      // The typed ID is padded first so it is compared in the same form that the manual OK path
      // later stores.
      String contextID = SnmpUtil.getEngineIDPadded(ctxtEngIDTB.getText());
      String targetTag = targetTagTB.getText();
      String incomingUser = udPane.getUserName();
      // Security level key comes from the SnmpUtil.securityLevel entry at the index chosen in the
      // user panel.
      String securityLevel = (SnmpUtil.securityLevel[udPane.getSecurityLevel()]).getKey();
      //check for duplicates in the DB
      for(int row=0; row<dataModel.getRowCount();row++){         
         // A row counts as a duplicate only when all four visible columns match; the first such
         // row stops the scan.
         if(contextID.equals((String)dataModel.getValueAt(row,0))){
            if(targetTag.equals((String)dataModel.getValueAt(row,1))){
               if(incomingUser.equals((String)dataModel.getValueAt(row,2))){
                  if(securityLevel.equals((String)dataModel.getValueAt(row,3))){
                     isDuplicate = true;
                     break;
                  }
               }
            }
         }
      }
      // The error names the tag, not the engine ID or user.
      if(isDuplicate){
         ErrorMsg.displayError(this,
               NEMC.EID_SNMPV3_PROXY_DUPLICATE,
               "SNMPv3 Proxy Trap Forwarder", "Tag : ", targetTag);
      }
      return isDuplicate;
   }
   
   public boolean validateAutoConfig(){
      // Checks run in order: at least one selected source, a non-empty tag, then no duplicate;
      // each failure shows its own error and returns false.
      boolean isValid = false;
      if(trapSelector.gettrapList().getSelectedValues().length < 1){
         ErrorMsg.displayError(this, NEMC.EID_SNMPV3_MIN_SRC_OF_TRAP);
         return isValid;
      }
      if(targetTagTB.getText().equals("")){
         ErrorMsg.displayError(this, NEMC.EID_SNMPV3_INVALID_TARGET_TAG);
         return isValid;
      }
      
      if (!checkIfProxyEntryExistsAuto())
         isValid = true;
      
      return isValid;
   }

   public boolean validateManualConfig(){
      // Checks run in order: engine ID, tag, user panel attributes, then duplicates; no message is
      // shown here when validateUserAttr returns false.
      boolean isValid = false;
      if(ctxtEngIDTB.getText().equals("")){
         ErrorMsg.displayError(this, NEMC.EID_SNMPV3_INVALID_ENGINE_ID);
         return isValid;         
      }
      if(targetTagTB.getText().equals("")){
         ErrorMsg.displayError(this, NEMC.EID_SNMPV3_INVALID_TARGET_TAG);
         return isValid;         
      }
         
      //validate user attributes
      if(udPane.validateUserAttr()){         
         if(!checkIfProxyEntryExistsManual())
            isValid = true;
      }
      return isValid;
   }
   /**
    * Shows the manual configuration dialog and creates the proxy trap forwarder entry.
    */
   private void doActionManualProxyConfigure() {
      
      GridBagLayout grid = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      JPanel panel = new JPanel();
      panel.setLayout(grid);
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = 0;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.gridy = 0; 
      
      //Trap Source Details
      JPanel panelTrapSource = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
      
      //clients of the current GNE
      ArrayList netElements = new ArrayList();
      // The combo lists the current GNE's clients but is editable, so any address can be typed;
      // index -1 leaves it blank at first.
      netElements.addAll(parentPane.getClientsForGne());
      trapSource = new JComboBox();
      for (int i=0;i<netElements.size();i++)
         trapSource.addItem(netElements.get(i));
      trapSource.setEditable(true);
      trapSource.setPreferredSize(new Dimension(265, 20));
      trapSource.setMaximumSize(trapSource.getPreferredSize());
      trapSource.setSelectedIndex(-1);
      panelTrapSource.add(new JLabel("Remote Trap Source:"));
      panelTrapSource.add(trapSource);
      grid.setConstraints(panelTrapSource,c);
      panel.add(panelTrapSource);
     
      
      //Engine ID Details
      JPanel panelCtEngID = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
      c.gridy++;
      JLabel ctxtEngIDLabel = new JLabel("Context Engine ID:    ");
      // Recreated on every open, so values from an earlier dialog never carry over.
      ctxtEngIDTB = new Snmpv3EngineIDTextField();
      ctxtEngIDTB.setMaximumSize(ctxtEngIDTB.getPreferredSize());
      panelCtEngID.add(ctxtEngIDLabel);
      panelCtEngID.add(ctxtEngIDTB);
      grid.setConstraints(panelCtEngID,c);
      panel.add(panelCtEngID);
      
      //target tag panel
      c.gridy++;
      JPanel panelGNE = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
      JLabel targetTagLabel = new JLabel("Target Tag:                ");
      // Shown 32 columns wide here, against 30 in the automatic dialog; both limit input to 32
      // characters.
      targetTagTB = new SnmpV3TagField(32);
      targetTagTB.setMaxLength(32);
      targetTagTB.setMaximumSize(targetTagTB.getPreferredSize());
      c.anchor = GridBagConstraints.NORTHWEST;
      panelGNE.add(targetTagLabel);
      panelGNE.add(targetTagTB);
      grid.setConstraints(panelGNE,c);
      panel.add(panelGNE);
      
    //remote user details panel
    c.gridy++;    
    
    // The user panel is refreshed by the listeners below whenever the engine ID changes.
    udPane = new Snmpv3UserDetailsPanel("Remote User Details", parentPane, true);
    grid.setConstraints(udPane, c);
    panel.add(udPane);
    
    trapSource.addItemListener(new ItemListener(){
          public void itemStateChanged(ItemEvent e){
             try{
                   // Both picked list entries and typed text are cast to String; a source with no
                   // matching element leaves netElement null, and the next dereference lands in
                   // the catch, which clears the engine ID and the user list.
                   String trapSourceAdd = (String)trapSource.getSelectedItem();
                   if(null != trapSourceAdd){
                      NetElement netElement = (NetElement)Network.instance().findNetElemByIp(trapSourceAdd);
                      if(null == netElement){
                         netElement = (NetElement)Network.instance().findNetElemByIp(parentPane.getIpv4Address(trapSourceAdd));
                      }
                      SnmpV3EngineContainer engineContainer = netElement.getNodeModel().getSnmpModel().getSnmpV3EngineWrapper();
                      udPane.refreshUserList(engineContainer);
                      ctxtEngIDTB.setText(SnmpUtil.toStringEngineID(engineContainer.getContextEngID(), engineContainer.getContextEngIDLength()));
                   }
               }catch(Exception ex){
                  ctxtEngIDTB.setText("");
                  udPane.refreshUserList(null);
               }
          }
       });
      
      KeyListener keyL = new KeyListener(){
         public void keyPressed(KeyEvent e){}
         public void keyReleased(KeyEvent e){
               // On each key release the typed ID is padded, turned into bytes and wrapped in a
               // temporary engine container whose length is half the padded string, so the user
               // list follows the ID as it is typed.
               String enginePaddedID = SnmpUtil.getEngineIDPadded(ctxtEngIDTB.getText());
               byte[] tmpEngineID = SnmpUtil.toBytesEngineID(enginePaddedID, enginePaddedID.length());
               SnmpV3EngineContainer engineWrapper =
                  new SnmpV3EngineContainer( tmpEngineID, enginePaddedID.length()/2, 0);
               udPane.refreshUserList(engineWrapper);
           }         
         public void keyTyped(KeyEvent e){}
      };
      ctxtEngIDTB.addKeyListener(keyL);
      
      // Same message and option layout as the automatic dialog, so the OK check below works the
      // same way.
      Object[] msg = new Object[] { "", panel };
      String okLabel = "OK";
      Object[] options = new Object[] { okLabel,
                                        "Cancel",
                                        CSHelpButton.getCaption() };
      JOptionPane jop = new JOptionPane(msg, JOptionPane.PLAIN_MESSAGE,
                                        JOptionPane.YES_NO_OPTION, null, options,
                                        options[0]);
      ArrayList dialogs = new ArrayList();
      dialogs.add(jop);

      Snmpv3ProxyManualConfigDialog d = Snmpv3ProxyManualConfigDialog.instance(this, true,
                                                         "Manual Configuration of SNMPv3 Proxy Trap Forwarder",
                                                         dialogs, true);
      d.setResizable(false);
      try {
         d.show();

         // Cancel, help or closing the window returns here without writing anything.
         if(jop.getValue() == null || !jop.getValue().equals(okLabel))
            return;

         // The engine container gets half the padded string length; a 24-character padded ID, for
         // example, gives 12.
         String contextEngID = SnmpUtil.getEngineIDPadded(ctxtEngIDTB.getText());
         byte[] tmpEngineID = SnmpUtil.toBytesEngineID(contextEngID, contextEngID.length());
         String userName;
         
         //if new user create a new one
         if(!udPane.checkIfUserReUsed()){
            //create a new SnmpV3User wrapper instance & populate the table           
            SnmpV3ProxyUser snmpv3UserWrapper = new SnmpV3ProxyUser(udPane.getAuthPassKey(), udPane.getAuthProtocol(),
                                         "", udPane.getPrivPassKey(), udPane.getPrivProtocol(), udPane.getUserName(),
                                         new SnmpV3EngineContainer( tmpEngineID, contextEngID.length()/2, 0));
            
            // A new user is written to the current GNE only when the panel reports no reuse; its
            // group name is empty, unlike the default_group of the automatic path.
            parentPane.getCurrentGneSnmpModel().setSnmpV3UserWrapper(snmpv3UserWrapper);
         }
         // The user name is read in both cases, so a reused user is referenced by name only.
         userName = udPane.getUserName();
         
         //create the proxy trap forwarder entry
         String securityLevel = SnmpUtil.getSecLevelStdString((SnmpUtil.securityLevel[udPane.getSecurityLevel()]).getKey());
         // The chosen level's key is converted to its standard string before the forwarder entry
         // is stored.
         parentPane.getCurrentGneSnmpModel().setProxyTrapFwd(contextEngID, targetTagTB.getText(), userName,
                                                                securityLevel);
         
      } catch (SnmpProxyConfigAlreadyExists e) {
         ErrorMsg.displayError(this, NEMC.EID_SNMPV3_PROXY_ALREADY_EXISTS);
         if (db.on()) {
            db.printStackTrace(e);
            db.println("Duplicate SNMPv3 Proxy configuration");
         }
      } catch (Exception e2) {
         // Failures other than a duplicate are shown with the generic configuration failure message.
         ErrorMsg.displayError(this, NEMC.EID_SNMPV3_PROXY_CONFIG_FAILURE);
         if (db.on()) {
            db.printStackTrace(e2);
            db.println("Error while performing SNMPv3 Proxy configuration");
         }
      }
      
    }

   /**
    * 
    * Description: Deletes the selected row.
    * 
    */
   private void deleteProxyTableRows() {
      int[] selectedRows = table.getSelectedRows();
     String[] proxyNames = new String[selectedRows.length]; 
      // Builds the plural: three selected rows give "selected rows?", one gives "selected row?".
      String item = (1 < selectedRows.length) ? "s?" : "?";
      if (!SellatixDialog.yesNoDialog(this,
              "Are you sure you want to delete the selected row" + item,
              "Confirmation Dialog")) {
         return; // OPERATION ABORTED
      }
      // selectedRows was read before this, so clearing the selection here does not lose which rows
      // to delete.
      setEditDeleteEnabled(false);
                
      for(int i=0;i<selectedRows.length;i++){
         // An index outside the model is logged as severe and left null, and the second loop skips
         // it.
         if(selectedRows[i] >= 0 && selectedRows[i] < dataModel.getRowCount()) {
            proxyNames[i] = (String) dataModel.getValueAt(selectedRows[i], Snmpv3ProxyTableModel.ProxyName_INDEX);
         } else {
            db.severe("Selected entry does not exist, index: "+selectedRows[i]);
            proxyNames[i] = null;
         }         
      }
      
      for(int i=0;i<proxyNames.length;i++){
         if(null != proxyNames[i]){
            try {
               // Each name is passed to the current GNE's setSnmpV3ProxyWrapper; all names were
               // read before the first call, so later calls do not depend on row positions, and a
               // failure on one name is logged and the rest still proceed.
               parentPane.getCurrentGneSnmpModel().setSnmpV3ProxyWrapper(proxyNames[i]);
            } catch (Exception e) {
               if (db.on()) {
                  db.printStackTrace(e);
                  db.println("Error while deleting SNMPv3 Proxy entry");
               }
            }
         }         
      }
   }

   protected JPanel getButtonBar() {

    // The order of creation here fixes the left-to-right order of the buttons in the bar.
    manualCreatePB = makeActionButton(MANUAL_CREATE);
    autoCreatePB = makeActionButton(AUTO_CREATE);
    deletePB = makeActionButton(DELETE);
   
      JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
      p.add(manualCreatePB);
      p.add(autoCreatePB);
      p.add(deletePB);
      return p;
   }

   protected JButton makeActionButton(String label) {
      JButton b = new JButton(label);
      // Every button reports to this pane, and actionPerformed tells them apart by identity.
      b.addActionListener(this);
      b.setFocusPainted(false);
      enableComponent(b);
      return b;
   }

   /**
    * @See javax.swing.event.TableModelListener
    */
   public void tableChanged(TableModelEvent e) {
      // Only UPDATE events are handled, which is the type fireTableDataChanged produces; any
      // exception falls back to disabling Delete.
      if (e.getType() == TableModelEvent.UPDATE) {
         boolean none = false;
         try {
            int rows = dataModel.getRowCount();
            // none becomes true when the table is empty or the selected index is out of range, and
            // it is passed as the enable flag; Delete still turns on only if some row is selected.
            none = (rows == 0) ? true : false;
            int curSelRow = table.getSelectedRow();
            if (curSelRow < 0 || curSelRow >= rows)
               none = true;
            setEditDeleteEnabled(none);
         } catch (Exception ex) {
            setEditDeleteEnabled(false);
         }
      }
   }

   /**
    * @See javax.swing.event.ListSelectionListener
    */
   public void valueChanged(ListSelectionEvent e) {
      // Delete follows the selection: any selected row enables it, subject to the authorization
      // check.
      setEditDeleteEnabled(!((ListSelectionModel) e.getSource()).isSelectionEmpty());
   }
   

   /**
    * Reads the enclosing pane's tableDataList directly, so counts and values reflect the list at
    * once, while the table repaints only after a fire call.
    */
   protected class Snmpv3ProxyTableModel extends AbstractTableModel {
      public static final int ContextEngineID_INDEX = 0;
      public static final int Tag_INDEX             = 1;
      public static final int RemoteUser_INDEX      = 2;
      public static final int SecurityLevel_INDEX   = 3;
      /**
       * Index 4 is beyond getColumnCount, so the proxy name is never displayed but can still be
       * read through getValueAt, as deleteProxyTableRows does.
       */
      public static final int ProxyName_INDEX       = 4;
      public final String[] columnNames = {"Context Engine ID", "Target Tag", "Remote User", "Security Level"}; 

      public Snmpv3ProxyTableModel() {
         super();         
       }      

      public int getColumnCount() {
         return columnNames.length;
      }

      public String getColumnName(int i) {
         String cname = columnNames[i];
         return cname;
      }

      public int getRowCount() {
         return tableDataList.size();
      }

      /** returns null for rows outside the data list
       */
      public Object getValueAt(int r, int c) {
         if (tableDataList == null || r >= tableDataList.size())
            return null;

         switch (c) {
            case ContextEngineID_INDEX:
               return ((SnmpV3ProxyTrapFwd) tableDataList.get(r)).contextEngID;
            case Tag_INDEX:
               return ((SnmpV3ProxyTrapFwd) tableDataList.get(r)).targetTag;
            case RemoteUser_INDEX:
               return ((SnmpV3ProxyTrapFwd) tableDataList.get(r)).incomingUser;
            case SecurityLevel_INDEX:
               return ((SnmpV3ProxyTrapFwd) tableDataList.get(r)).secLevel;
            case ProxyName_INDEX:
               return ((SnmpV3ProxyTrapFwd) tableDataList.get(r)).proxyName;
            // Any other column index yields an empty string rather than null.
            default:
               return "";
         }
      } 

      /**
       * Every cell is read-only; entries change only through the create and delete actions.
       */
      public boolean isCellEditable(int r, int c) {
         return false;
      }     

   }

   /**
    * Draws cells exactly as the default renderer does; prepareColumns shares one instance across
    * all columns.
    */
   protected class Snmpv3ProxyTableRenderer extends DefaultTableCellRenderer {
      public Snmpv3ProxyTableRenderer() {
         super();
      }

      public Component getTableCellRendererComponent(
         JTable table, Object value,
         boolean isSelected, boolean hasFocus,
         int row, int column)
      {
         return super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column);
      }


      /** Fixed width reported by the renderer. */
      public int getWidth() {
         // Overrides Component.getWidth, so any caller asking this renderer for its width gets 330
         // whatever its real size.
         return 330;
      }

   }

}
