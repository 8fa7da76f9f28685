/*
 * Swing provisioning pane that shows and edits path-trace strings (J1, J2 or TTI, chosen by jNum)
 * for one or more interface models, reading and writing them through the IJTrace built in the
 * constructor. The constructor stores the models and per-port flags and picks a string-length cap,
 * then initContentPane builds the port, mode, format/alarm, transmit, expected and received panels
 * and ends with refreshFromModel, which loads card values and sets oldState. User actions set
 * change flags (modeChanged, disableMismatchStateChanged, resetToDefaults) and mark the pane
 * dirty; applyChangesToModel turns those flags and the entry fields into IJTrace writes per model
 * and clears them only when no write fails. A Swing Timer guarded by timerLock re-reads the
 * expected and received strings at an interval kept in Preferences; destroy stops it and removes
 * the model observers.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ui.AbstractLeavePageException;
import sellatix.cms.ui.AbstractProvPane;
import sellatix.cms.ui.LeavePageException;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.PathTraceUtil;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Path trace provisioning pane. It is comprised of a port combo box and trace mode
 * controls at the top, followed by a Transmit, an Expected and a Received part.
 * The transmit/expected/received parts read and write through a given IJTrace
 * (J1, J2 or Trail Trace Identifier).
 */
public class JnProvPane extends AbstractProvPane implements ActionListener, DocumentListener {
  /**
   * Debug channel; most trace output is wrapped in db.on() so it costs nothing when debugging is
   * off.
   */
  private static final SDebug db = new SDebug("JnProvPane");

  /**
   * Values for jNum: the constructor builds a J1, J2 or TTI trace for 1, 2 and 3, while NUM_J0
   * creates no IJTrace and leaves jTrace null.
   */
  public static final int NUM_J0 = 0;
  public static final int NUM_J1 = 1;
  public static final int NUM_J2 = 2;
  public static final int NUM_TTI = 3;

  /**
   * Character caps for the entry fields: LENGTH_16 allows 15 characters and LENGTH_64 allows 62,
   * as the values stand.
   */
  private static final int LENGTH_1 = 1;
  private static final int LENGTH_16 = 15;
  private static final int LENGTH_64 = 62;

  // used to determine src of conversion
  public static final int CONVERT_TO_TEXT = 0;
  /**
   * Flags passed to PathTraceUtil.bytesToString by updateDisplay to choose a text or a hex
   * rendering of a trace buffer.
   */
  public static final int CONVERT_TO_HEX = 1;

  /**
   * getCircuitDir value that applyChangesToModel treats as one-way when deciding whether to warn
   * about multiple drops.
   */
  private static final int UNIDIRECTIONAL = 0;

  // These are the strings shown in the GUI for each mode choice.
  protected static final String JN_OFF = "Off/None";
  /**
   * These labels are both shown in the mode combo box and compared with equals to decode the
   * selection in actionPerformed, applyChangesToModel and setExpectedTrace, so the arrays below
   * must reuse these same constants.
   */
  protected static final String JN_AUTO = "Auto";
  protected static final String JN_MANUAL = "Manual";

  /**
   * Warning inserted into the reset-to-defaults confirmation: J1_TIM by default, J2_TIM when jNum
   * is NUM_J2.
   */
  private static final String J2_TIM = "This might cause TIM-V to be raised.";
  private static final String J1_TIM = "This might cause TIM-P to be raised, which can result in a loss of\nservice on the circuit.";

  /**
   * Label of the check box that the TTI layout creates in place of the AIS box; its action command
   * is still jTrace.getDisableAisString(), so actionPerformed handles it like the AIS box.
   */
  private static final String TTI_DISABLE_FDI_OTN = "Disable FDI on TTIM?";
  
  // Auto-refresh strings.
  private static final String REFRESH = "Refresh";

  // mode strings.
  protected static final String [] modeChoices = {
    ("" + JN_OFF), (""+ JN_AUTO), ("" + JN_MANUAL)};
    
  /**
   * createTraceModePanel chooses modeChoicesOnlyNone when expect is not allowed, modeChoicesNoAuto
   * when a port-level trace lacks auto mode, and modeChoices otherwise.
   */
  protected static final String [] modeChoicesNoAuto = {
    ("" + JN_OFF), ("" + JN_MANUAL)};
    
  protected static final String [] modeChoicesOnlyNone = {
    ("" + JN_OFF)};

  // ActionCommands:
  protected static final String PORT_COMMAND = "PORT_COMMAND";
  /**
   * Action commands dispatched in actionPerformed; ASCIIMODE and HEXMODE are button captions
   * naming the rendering the next click switches to.
   */
  protected static final String TRACEMODE_COMMAND = "TRACEMODE_SWITCH";
  protected static final String ASCIIMODE = "ASCII Mode";
  protected static final String HEXMODE = " Hex Mode ";
  protected static final String FACTORY_DEFAULT = "FACTORY_DEFAULT";
  
  // Port panel strings:
  protected static final String RECEIVED_C2 = "Received C2: ";
  protected static final String RECEIVED_V5 = "Received LO Signal Label: ";

  protected static final String EXPECTED_C2 = "Expected C2: ";
  protected static final String EXPECTED_V5 = "Expected LO Signal Label: ";
  
  protected static final String JN_STRINGSIZE = "Path Trace String Size";
  protected static final String JN_STRINGSIZE_16 = "16 byte";
  protected static final String JN_STRINGSIZE_64 = "64 byte";
  /**
   * HEX and ASCII serve both as radio captions and as action commands; changeExpStringType and
   * JnTextField.setType compare against HEX.
   */
  protected static final String HEX = "Hex (1 byte)";
  protected static final String ASCII = "ASCII";
  
  // Common strings
  // strings for buttons for switching hex/ascii rep in received string
  public static final String TRANSMIT_SWITCH = "TRANSMIT_SWITCH";
  /**
   * These commands also act as keys telling updateDisplay which text area, byte buffer, button and
   * scroll pane to use.
   */
  public static final String EXPECTED_SWITCH = "EXPECTED_SWITCH";
  public static final String RECEIVED_SWITCH = "RECEIVED_SWITCH";

  // common variables
  public int maxStringLength = 62;

  // error strings
  public static final String SND_RETRIEVE_FAILURE = 
    "<unable to retrieve transmit path trace from card>";
  /**
   * updateDisplay compares each fetched buffer with these texts; on a match the text is shown as
   * is and the hex/ASCII toggle for that area is disabled.
   */
  public static final String EXP_RETRIEVE_FAILURE = 
    "<unable to retrieve expected path trace from card>";
  public static final String REC_RETRIEVE_FAILURE = 
    "<unable to retrieve received path trace from card>";
  public static final String TTI_SND_RETRIEVE_FAILURE = 
    "<unable to retrieve transmit Trail Trace Identifier from card>";
  public static final String TTI_EXP_RETRIEVE_FAILURE = 
    "<unable to retrieve expected Trail Trace Identifier from card>";
  public static final String TTI_REC_RETRIEVE_FAILURE = 
    "<not available for current card state>";
      
  // display for displays
  protected boolean dispTransmitAsString = true;
  /**
   * Each flag records whether its area currently shows text: a refresh keeps the rendering, and a
   * toggle click renders the other way and stores the negation.
   */
  protected boolean dispExpectedAsString = true;
  protected boolean dispReceivedAsString = true;

  // where we save stuff
  protected char[] transmitBytes;
  /**
   * Last buffers fetched from jTrace; a NUL character marks the end of the meaningful content, and
   * applyChangesToModel scans expectedBytes to tell whether the card holds an empty expected
   * trace.
   */
  protected char[] expectedBytes;
  protected char[] receivedBytes;

  // misc vars:
  boolean modeChanged = false;  // since the enable AIS is a seperate command,
  /**
   * applyChangesToModel folds disableAis into the state passed to setPathTraceMode: Auto gives 3
   * with AIS disabled or 1 without, Manual gives 4 or 2.
   */
  boolean disableAis = false;  // if modeChanged is true, issue this command too
  boolean disableMismatch = false;  // similarly for disable mismatch

  /**
   * resetToDefaults is set by the Default button so apply asks for confirmation first; remainDirty
   * is reported through queryRemainDirty after an apply that stopped early or had a failed write.
   */
  protected boolean resetToDefaults = false;
  protected boolean remainDirty = false;
  
  /**
   * Per-port arrays parallel to ifModels; port-level checks without an index read entry 0.
   */
  boolean[] isOptical;  
  int[] transmitExpectState;
  String[] endpointType;
  INetCircuitEnd[] cktEnds;
  
  /**
   * Mode last read from or written to the card: 0 is Off, 1 and 3 are Auto, 2 and 4 are Manual,
   * with 3 and 4 meaning AIS disabled.
   */
  protected int oldState;
  protected int oldMismatchState;
  
  
  protected boolean disableMismatchStateChanged = false;

  // misc for new features
  protected IInterfaceModel[] ifModels; 
  /**
   * True when the pane works on a whole circuit: the current-string areas are not built, no
   * observers are registered, and allowTransmit/allowExpect without an index return true.
   */
  protected final boolean circuitLevel;
  protected INetCircuit netCircuit;
  protected INodeModel nodeModel;

  // comboBox goo
  protected String[] portChoices;
  protected int currentSelectedIndex;
  JComboBox portBox;

  // format rad Buttons:
  JRadioButton jn_16ByteRB;
  JRadioButton jn_64ByteRB;

  // trace mode box:
  JComboBox traceModeBox;

  // disable ais box:
  JCheckBox disableAisBox;

  private JButton refreshPB;

  // expected string type buttons (TTI):
  private JRadioButton expAsciiRB;
  private JRadioButton expHexRB;

  /** Disable the pathtrace in case of mismatch of the C2 bytes. */
  JCheckBox disableMismatchBox;

  // components for the text/hex areas
  JTextArea transmitArea;
  JTextArea expectedArea;
  JTextArea receivedArea;

  // receptacle for new Transmit/Expected values to be applied at apply time
  JnTextField transmitField;
  JnTextField expectedField;

  // hex/ascii rep switches:
  JButton transmitButton;
  JButton expectedButton;
  JButton receivedButton;
  JButton factoryDefaultButton;

  // contains the payload name (C2 or V5 or other)
  JLabel expectedFieldLabel;
  JLabel receivedC2V5Label;
  JLabel expectedC2V5Label;
  
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

  private JLabel refreshTimeLabel = new JLabel();
  
  // scroll panels to hold the text areas
  Dimension fieldDim = new Dimension(400, 25);
  UScrollPane jsp1;
  UScrollPane jsp2;
  UScrollPane jsp3;

  protected IJTrace jTrace;

  private int jNum;
  /**
   * -1 until read; 0 means the 64-byte radio is selected and 1 the 16-byte one, which decides
   * whether a VCAT size change needs confirmation.
   */
  private int curPathTraceFormat = -1;
  /**
   * Auto-refresh intervals in milliseconds; each index matches the same index in the refresh combo
   * box, and index 0 shows as "None".
   */
  private static final int[] rates = {
    0,
    5000,
    15000,
    30000,
    60000,
    180000,
    300000,
  };

  /**
   * Converts milliseconds to whole minutes and seconds, dropping sub-second remainders. Example:
   * 90000 gives 90 s, so 1 minute and 30 seconds, "1 Minute, 30 Seconds"; 0 or 500 gives "None". A
   * null array returns null.
   */
  public static String[] getTimeStrings(int[] ms) {
    if(ms == null) return null;
    String[] strs = new String[ms.length];

    for(int x = 0; x < ms.length; x++) {
      StringBuffer sb = new StringBuffer();
      int seconds = (ms[x]/1000);
      int minutes = (seconds/60);
      // Keeps only the seconds left over after whole minutes, so 180000 gives 3 minutes and 0
      // seconds, "3 Minutes".
      seconds -= 60*minutes;

      if(minutes > 0) {
        if(minutes > 1) {
          sb.append(minutes + " Minutes");
        } else {
          sb.append(minutes + " Minute");
        }
        if(seconds > 0) {
          sb.append(", ");
        }
      }
      if(seconds > 0) {
        if(seconds > 1) {
          sb.append(seconds + " Seconds");
        } else {
          sb.append(seconds + " Second");
        }
      }
      if(sb.length() == 0) {
        sb.append("None");
      }
      strs[x] = sb.toString();
    }
    return strs;
  }

  /**
   * Built once from rates so the labels line up with the rates by index: "None", "5 Seconds", "15
   * Seconds", "30 Seconds", "1 Minute", "3 Minutes", "5 Minutes".
   */
  private static final String[] timerStrs = getTimeStrings(rates);
  private JComboBox refreshComboBox;
  private JLabel refreshLabel;

  // protect timer stuff
  private Object timerLock = new Object();

  /** The timer, used to automatically refresh received path trace field. */
  private Timer timer;

  /** The listener for the auto-refresh action. */
  private TimerListener timerListener = new TimerListener();

  // preferences file stuff, for storing the refresh timer value
  private static final String autoRefreshPrefPath = "ctc";
  /**
   * The interval is stored as milliseconds, not as a combo index, and getIndexForMillis maps it
   * back on restore.
   */
  private static final String autoRefreshPrefKey = "Path-trace-auto-refresh-rate";

  
  private JPanel refreshPanel;

  // start with no 'delayed' refreshes
  private int numDelayedRefreshes = 0;

  /**
   * applyChangesToModel sets numDelayedRefreshes to this when it writes mode Off, and each timer
   * tick decrements it.
   */
  private static final int DEFAULT_NUMBER_OF_DELAYS = 2;

  /**
   * Assignment order matters: ifModels and cktEnds are set before the trace is created and before
   * registerForUpdates, and the per-port arrays before initContentPane, because panel building
   * calls allowTransmit and allowExpect. models must hold at least one entry since models[0] goes
   * to the superclass.
   */
  public JnProvPane(
                    int jNum,
                    String title,
                    INetCircuit netCircuit,
                    IInterfaceModel[] models,
                    boolean[] isOptical,
                    int[] transmitExpectState,
                    String[] endpointType,
                    boolean circuitLevel,
                    TabbedView tv,
                    INetCircuitEnd[] cktEnds
                    ){

    super(title, models[0], tv);  // ctor super need title/1st ifmodel+tabview

    // Save the jNum...
    this.netCircuit = netCircuit;
    this.jNum = jNum;
    setIfModels(models);
    this.cktEnds = cktEnds;
    // Node model comes from the primary source, else from the first circuit node; with neither it
    // stays null, and the length selection below then falls to the 62-character branch.
    if(netCircuit.getPrimarySource() != null) {
      nodeModel = netCircuit.getPrimarySource().getNodeModel();
    } else {
      List circuitNodes = netCircuit.getCircuitNodes();
      if(circuitNodes.size() != 0) {
        nodeModel = ((INetCircuitNode) circuitNodes.get(0)).getNodeModel();
      }
    }

    if(db.on()) { db.println("<init>( " + 
                             title + ", " + 
                             ((models != null) ? models[0].toString() : "null") + ", " +
                             isOptical[0] + ", " +
                             transmitExpectState[0] + ", " +
                             endpointType[0] + ", " +
                             circuitLevel + ", " + 
                             tv + " )"); }

    // must set here as used at later time:
    this.circuitLevel = circuitLevel;
    factoryDefaultButton = new JButton("Default");
    factoryDefaultButton.addActionListener(this);
    factoryDefaultButton.setActionCommand(FACTORY_DEFAULT);

    addButton(factoryDefaultButton);
    setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);

    // J1 goes through the overridable createJ1PathTrace, so subclasses can supply their own trace;
    // J2 and TTI are built directly.
    switch(jNum) {
    case NUM_J0:
      break;
    case NUM_J1:
      jTrace = createJ1PathTrace(netCircuit, circuitLevel);
      break;
    case NUM_J2:
      jTrace = new J2PathTrace(models, netCircuit, circuitLevel);
      break;
    case NUM_TTI:
      jTrace = new TrailTraceIdentifier(models, netCircuit, circuitLevel);
      break;
    }
    registerForUpdates();
    
    this.isOptical = isOptical;
    this.transmitExpectState = transmitExpectState;
    this.endpointType = endpointType;

    // Example: TTI always gets 62; an SDH node gets 15 for J1 or J2; a SONET node gets 15 for J2
    // and 62 for J1.
    if(jNum == NUM_TTI) {
      maxStringLength = 62;
    } else if(nodeModel != null && (nodeModel.getTdmProtocolTypeObj().isSdh() ||
      (nodeModel.getTdmProtocolTypeObj().isSonet() && jNum == NUM_J2))) {
      maxStringLength = LENGTH_16;
    } else {
      maxStringLength = LENGTH_64;
    }
    initContentPane();
  }

  /**
   * Overridable hook, called before the trace and observers are set up, so an override can change
   * which models they see.
   */
  protected void setIfModels(IInterfaceModel[] ifModels) {
    this.ifModels = ifModels;
  }
  
  /**
   * Factory hook for the J1 trace; reads the ifModels already stored by setIfModels.
   */
  protected IJTrace createJ1PathTrace(INetCircuit circuit, boolean circuitLevel) {
    return new J1PathTrace(ifModels, circuit, circuitLevel);
  }
  
  /**
   * TTI always allows transmit; otherwise an optical port returns false, and a non-optical port
   * allows it only for state 1 or 3. Example: state 2 gives no transmit.
   */
  public boolean allowTransmit(int portIndex) {
    if(jNum == NUM_TTI) {
      return true;
    }
    if(isOptical[portIndex]) {
      return false;
    }
    if(transmitExpectState[portIndex] == 3 || 
       transmitExpectState[portIndex] == 1) {
      return true;
    }
    return false;
  }

  /**
   * Circuit-level panes always show the transmit section; port-level panes decide from port 0.
   */
  public boolean allowTransmit() {
    if(!circuitLevel) {
      return allowTransmit(0);
    } else {
      return true;
    }
  }

  /**
   * Optical ports always allow expect; otherwise only state 2 or 3 does, so state 1 is
   * transmit-only and refreshFromModel forces such an endpoint to Off.
   */
  public boolean allowExpect(int portIndex) {
    if (isOptical[portIndex]) {
      return true;
    }
    if(transmitExpectState[portIndex] == 3 || 
       transmitExpectState[portIndex] == 2) {
      return true;
    }
    return false;
  }

  public boolean allowExpect() {
    if(!circuitLevel) {
      return allowExpect(0);
    } else {
      return true;
    }
  }

  /**
   * The received section appears only at port level and only where expect is allowed, so
   * circuit-level panes have no refresh controls and the refresh fields stay null.
   */
  public boolean allowReceived() {
    if(!circuitLevel) {
      if(allowExpect()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Scans the circuit ends for any port entity with the given equipment type; ends whose entity
   * lookup throws ObjNotFound are skipped, and a null cktEnds gives false.
   */
  private boolean isPortOfEqType(int eqType) {
    if(cktEnds != null) {
      IEntityModel model = null;
      for(int i = 0; i < cktEnds.length; i++) {
        try {
          model = cktEnds[i].getEntityModel();
          if(model instanceof IPortModel) {
            if(model.getEqType() == eqType) {
	      return true;
            }
          }
        } catch (ObjNotFound e)  {
          if(db.on()) db.printStackTrace(e);
        }
      }
    }
    return false;
  }

  /**
   * Reads the NE type of the first circuit end's node, so it expects cktEnds to be non-null and
   * non-empty; a null NE type gives false.
   */
  private boolean is600(){
    if((cktEnds[0].getNodeModel()).getNeType() != null){
      return (cktEnds[0].getNodeModel()).getNeType().startsWith("15600");
    }
    else return false;
  }

  /**
   * True when any circuit end's entity fails PathTraceUtil.allowsNullExpTrace; applyChangesToModel
   * then refuses Manual mode with an empty expected trace and may send the expected string before
   * the mode.
   */
  protected boolean equipmentUsesAgereUltraMapper(){
    if(cktEnds != null) {
      IEntityModel model = null;
      for(int i = 0; i < cktEnds.length; i++) {
        try {
          model = cktEnds[i].getEntityModel();
          if(!PathTraceUtil.allowsNullExpTrace(model)) {
	    return true;
          }
        } catch (ObjNotFound e)  {
          if(db.on()) db.printStackTrace(e);
        }
      }
    }
    return false;
  }

  /**
   * Builds the read-only, wrapping, monospaced grey area of 8 rows by 60 columns used for each
   * current transmit, expected and received string.
   */
  protected JTextArea createTextArea() {
    JTextArea ta = new JTextArea();
    ta.setFont(new Font("Monospaced", Font.PLAIN, 12));
    ta.setColumns(60);
    ta.setRows(8);
    ta.setLineWrap(true);
    ta.setEditable(false);
    ta.setBackground(Color.lightGray);
    return ta;
  }

  /**
   * Wires the radio to this pane's actionPerformed, its group and its panel, and passes it through
   * enableComponent so privilege rules apply.
   */
  private JRadioButton makeButton(JPanel grid, ButtonGroup group, String name) {
    JRadioButton rb = new JRadioButton(name);
    rb.addActionListener(this);
    group.add(rb);
    grid.add(rb);
    enableComponent(rb);
    return rb;
  }

  /**
   * Labels each port from its port model; if that lookup fails, it tries the circuit end at the
   * same index. An index past the end of cktEnds, or an ObjNotFound, sets useEndPoints, and the
   * combo box is then built empty.
   */
  protected JComponent createPortPanel() {
    // create port comboBox
    portChoices = new String[ifModels.length];
    boolean useEndPoints = false;
    for(int i = 0; i < ifModels.length; i++) {
      try {
	portChoices[i] = PortHelper.getPortNumAndTypeString(ifModels[i].getPortModel(), false, false);
      } catch (AbstractCmsNoSuchEntityException e) {
        if(db.on()) {
          db.println("Cannot find port model... trying from cktend");
        }
        try {
          if(cktEnds.length > i) {
            IEntityModel model = cktEnds[i].getEntityModel();
            if(model instanceof IPortModel) {
              portChoices[i] = PortHelper.getPortNumAndTypeString((IPortModel)model,false,false);
              if(db.on()) {
		db.println("success from cktEnd: port#" + portChoices[i]);
              }
            }
          } else {
            if(db.on()) {
	      db.println("failed to get port # from cktend;  index=" + i);
            }
            useEndPoints = true;
          }
        } catch (ObjNotFound x) {
          if(db.on()) {
	    db.println("failed to get port # from cktend.OBJ NOT FOUND");
          }
          useEndPoints = true;
        }
      }
    }

    JPanel portPanel = new JPanel();
    portPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    portPanel.add(new JLabel("Port: "));
    // With useEndPoints set the box has no items, so no selection is made, although
    // currentSelectedIndex is still reset to 0.
    if(!useEndPoints) {
      portBox = new JComboBox(portChoices);
    } else {
      portBox = new JComboBox();
    }
    portPanel.add(portBox);
    if(portBox.getItemCount() > 0) {
      portBox.setSelectedIndex(0);
    }
    currentSelectedIndex = 0;
    return portPanel;
  }

  /**
   * The mode choices depend on whether expect is allowed and, at port level, on whether the trace
   * offers auto mode for model 0.
   */
  private Component createTraceModePanel() {
    JPanel traceModePanel = new JPanel();
    traceModePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    if(jNum == NUM_TTI) {
      traceModePanel.add(new JLabel("  Received Trace Mode: "));
    } else {
      traceModePanel.add(new JLabel("Path Trace Mode: "));
    }
    if( !allowExpect()) {
      traceModeBox = new JComboBox(modeChoicesOnlyNone);
    } else if(circuitLevel || jTrace.providesAutoMode(0)) {
      traceModeBox = new JComboBox(modeChoices);
    } else {
      traceModeBox = new JComboBox(modeChoicesNoAuto);
    }
    traceModeBox.addActionListener(this);
    traceModeBox.setActionCommand(TRACEMODE_COMMAND);
    traceModePanel.add(traceModeBox);
    return traceModePanel;
  }

  /**
   * Three grid columns: string size in column 0 takes the spare width, the alarm-action box in
   * column 1 and the C2/V5 labels in column 2 keep their preferred widths.
   */
  private Component createFormatAisC2Panel() {
    JPanel formatAisC2Panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.insets = new Insets(0, 0, 0, 2);

    // Create Path Trace Format box...
    if (supportsFormatChange()) {
      JPanel pathTraceFormatPanel = new JPanel(new GridLayout(2, 0));
      pathTraceFormatPanel.setBorder(BorderFactory.createTitledBorder(JN_STRINGSIZE));
      jn_16ByteRB = new JRadioButton(JN_STRINGSIZE_16);
      jn_64ByteRB = new JRadioButton(JN_STRINGSIZE_64);
      jn_16ByteRB.addActionListener(this);
      jn_16ByteRB.setActionCommand(JN_STRINGSIZE_16);
      // For J2 only the 16-byte radio can be enabled; the 64-byte one is disabled and gets no
      // listener.
      if(jNum == 2) {
        enableComponent(jn_16ByteRB);
        jn_64ByteRB.setEnabled(false);
      } else {
        jn_64ByteRB.addActionListener(this);
        jn_64ByteRB.setActionCommand(JN_STRINGSIZE_64);
      }

      ButtonGroup gr = new ButtonGroup();
      gr.add(jn_16ByteRB);
      gr.add(jn_64ByteRB);
      pathTraceFormatPanel.add(jn_16ByteRB);
      pathTraceFormatPanel.add(jn_64ByteRB);
      formatAisC2Panel.add(pathTraceFormatPanel, gbc);
    }

    gbc.gridx = 1;
    gbc.weightx = 0;

    // Create enable AIS box...
    if (supportsDisableAis()) {
      // The alarm panel is built only when the trace offers no-AIS or the first port supports C2
      // mismatch, and each check box only for its own feature, so either may stay null and later
      // code checks for null.
      if(jTrace.providesNoAis() || PathTraceUtil.supportsC2Mismatch(ifModels[0])) {
	JPanel aisPanel = new JPanel(new GridLayout(2, 0));
	aisPanel.setBorder(BorderFactory.createTitledBorder("Alarm Action"));
	if(jTrace.providesNoAis()) {
	  disableAisBox = new JCheckBox(jTrace.getDisableAisString());
	  disableAisBox.addActionListener(this);
	  disableAisBox.setActionCommand(jTrace.getDisableAisString());
	  aisPanel.add(disableAisBox);
	}
	if(PathTraceUtil.supportsC2Mismatch(ifModels[0])) {
	  disableMismatchBox = new JCheckBox(jTrace.getDisableMismatchString());
	  disableMismatchBox.addActionListener(this);
	  disableMismatchBox.setActionCommand(jTrace.getDisableMismatchString());
	  aisPanel.add(disableMismatchBox);
	}
	formatAisC2Panel.add(aisPanel, gbc);
      }
    }
    
    gbc.gridx = 2;
    gbc.weightx = 0;
    JPanel c2panel = new JPanel(new GridLayout(2, 0));
    
    if(jNum == NUM_J1) {
      c2panel.setBorder(BorderFactory.createTitledBorder("C2"));
      receivedC2V5Label = new JLabel(RECEIVED_C2);
    } else if (jNum == NUM_J2) {
      c2panel.setBorder(BorderFactory.createTitledBorder("V5"));
      receivedC2V5Label = new JLabel("Received " + nodeModel.getTDMTerminology().getGeneralTerms(1) + " Signal Label: ");
    }
    c2panel.add(receivedC2V5Label);
    
    // The expected label is added only at port level on ports that support C2 mismatch;
    // refreshFromModel fills it in.
    if(!circuitLevel && PathTraceUtil.supportsC2Mismatch(ifModels[0])) {
      if(jNum == NUM_J1) {
        expectedC2V5Label = new JLabel(EXPECTED_C2);
      } else if (jNum == NUM_J2) {
        expectedC2V5Label = new JLabel("Expected " + nodeModel.getTDMTerminology().getGeneralTerms(1) + " Signal Label: ");
      }
      if(expectedC2V5Label != null) {
        c2panel.add(expectedC2V5Label);
      }
    }
    formatAisC2Panel.add(c2panel, gbc);
    return formatAisC2Panel;
  }
  
  /**
   * False when any circuit end is a port with one of the listed equipment types, or with type 165
   * unless the node passes is600.
   */
  private boolean supportsDisableAis() {
    return !(isPortOfEqType(63) || isPortOfEqType(105) || isPortOfEqType(144) ||
             isPortOfEqType(231) || (isPortOfEqType(165) && !is600()));
  }

  /**
   * The current-transmit area and its toggle exist only at port level; the new-string field is
   * always built, capped at maxStringLength, and every edit marks the pane dirty through the
   * document listener.
   */
  private Component createTransmitPanel() {
    JPanel transmitPanel = new JPanel();
    transmitPanel.setBorder(BorderFactory.createTitledBorder("Transmit"));
    transmitPanel.setLayout(new BoxLayout(transmitPanel, BoxLayout.Y_AXIS));
    if (!circuitLevel) {
      JPanel currentTransmitPanel = new JPanel();
      currentTransmitPanel.setLayout(new BoxLayout(currentTransmitPanel, BoxLayout.
                                                    X_AXIS));
      currentTransmitPanel.add(new JLabel("Current Transmit String:"));
      transmitArea = createTextArea();
      jsp1 = new UScrollPane(transmitArea);
      currentTransmitPanel.add(jsp1);
      transmitButton = new JButton(HEXMODE);
      transmitButton.addActionListener(this);
      transmitButton.setActionCommand(TRANSMIT_SWITCH);
      currentTransmitPanel.add(transmitButton);
      transmitPanel.add(currentTransmitPanel);
    }
    JPanel newTransmitPanel = new JPanel();
    newTransmitPanel.setLayout(new BorderLayout());
    newTransmitPanel.add(new JLabel("New Transmit String: "), BorderLayout.WEST);
    transmitField = new JnTextField(maxStringLength);
    transmitField.setColumns(maxStringLength);
    transmitField.setSize(fieldDim);
    transmitField.setMinimumSize(fieldDim);
    transmitField.getDocument().addDocumentListener(this);
    newTransmitPanel.add(transmitField, BorderLayout.CENTER);
    transmitPanel.add(newTransmitPanel);
    return transmitPanel;
  }

  /**
   * The expected field is capped at maxStringLength for J2 and at LENGTH_64 otherwise; TTI adds
   * ASCII/Hex type radios with ASCII preselected.
   */
  private Component createExpectedPanel() {
    JPanel expectedPanel = new JPanel();
    expectedPanel.setBorder(BorderFactory.createTitledBorder("Expected"));
    expectedPanel.setLayout(new BoxLayout(expectedPanel, BoxLayout.Y_AXIS));
    if (!circuitLevel) {
      JPanel currentExpectedPanel = new JPanel();
      currentExpectedPanel.setLayout(new BoxLayout(currentExpectedPanel, BoxLayout.
                                                    X_AXIS));
      currentExpectedPanel.add(new JLabel("Current Expected String:"));
      expectedArea = createTextArea();
      jsp2 = new UScrollPane(expectedArea);
      currentExpectedPanel.add(jsp2);
      expectedButton = new JButton(HEXMODE);
      expectedButton.addActionListener(this);
      expectedButton.setActionCommand(EXPECTED_SWITCH);
      currentExpectedPanel.add(expectedButton);
      expectedPanel.add(currentExpectedPanel);
    }
    JPanel newExpectedPanel = new JPanel();
    newExpectedPanel.setLayout(new BorderLayout());
    expectedFieldLabel = new JLabel("New Expected String: ");
    newExpectedPanel.add(expectedFieldLabel, BorderLayout.WEST);
    if(jNum == NUM_J2) {
      expectedField = new JnTextField(maxStringLength);
    } else {
      expectedField = new JnTextField(LENGTH_64);
    }
    
    // Hex or ASCII expected string
    if(jNum == NUM_TTI) {
        JPanel expStrTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	expStrTypePanel.add(new JLabel("Expected String Type:"));
                ButtonGroup gr = new ButtonGroup();
                expAsciiRB = this.makeButton(expStrTypePanel, gr, ASCII);
                expAsciiRB.setActionCommand(ASCII);
                expAsciiRB.setSelected(true);
                expStrTypePanel.add(expAsciiRB);
                expHexRB = this.makeButton(expStrTypePanel, gr, HEX);
                expHexRB.setActionCommand(HEX);
                expStrTypePanel.add(expHexRB);	
	expectedPanel.add(expStrTypePanel);
    }
    
    // The cap is lowered after the field exists, so setMaxLength can truncate through the field's
    // own document.
    if(isSTM1EE4Mode()) {
      expectedField.setMaxLength(LENGTH_16);
    }
    
    expectedField.setColumns(maxStringLength);
    expectedField.getDocument().addDocumentListener(this);
    newExpectedPanel.add(expectedField, BorderLayout.CENTER);
    expectedPanel.add(newExpectedPanel);
    return expectedPanel;
  }

  /**
   * Also builds the refresh button and auto-refresh combo box. Because the item listener is
   * attached before restoreAutoRefreshPref, restoring a non-first index fires that listener, which
   * starts a timer and saves the preference; the explicit toggleTimer in restore then replaces
   * that timer.
   */
  private Component createReceivedPanel() {
    JPanel receivedPanel = new JPanel();
    receivedPanel.setBorder(BorderFactory.createTitledBorder("Received"));
    receivedPanel.setLayout(new BoxLayout(receivedPanel, BoxLayout.Y_AXIS));
    JPanel currentReceivedPanel = new JPanel();
    currentReceivedPanel.setLayout(new BoxLayout(currentReceivedPanel, BoxLayout.
                                                  X_AXIS));
    currentReceivedPanel.add(new JLabel("Current Received String:"));
    receivedArea = createTextArea();
    jsp3 = new UScrollPane(receivedArea);
    currentReceivedPanel.add(jsp3);
    receivedButton = new JButton(HEXMODE);
    receivedButton.addActionListener(this);
    receivedButton.setActionCommand(RECEIVED_SWITCH);

    currentReceivedPanel.add(receivedButton);
    receivedPanel.add(currentReceivedPanel);

    // create refresh button and associated stuff
    refreshPB = new JButton(REFRESH);
    refreshPB.addActionListener(this);
    refreshPB.setActionCommand(REFRESH);

    // add auto refresh combo box and the label that goes with it.
    refreshComboBox = new JComboBox(timerStrs);
    refreshComboBox.addItemListener(new RefreshComboBoxListener());

    restoreAutoRefreshPref();

    refreshPanel = new JPanel();
    refreshPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    refreshPanel.add(refreshPB);
    refreshLabel = new JLabel("   Auto-refresh: ");
    refreshPanel.add(refreshLabel);
    refreshPanel.add(refreshComboBox);

    // the time indication of last refresh call
    updateRefreshTime();
    refreshPanel.add(refreshTimeLabel);

   receivedPanel.add(refreshPanel);
   receivedPanel.add(Box.createHorizontalGlue());
   return receivedPanel;
  }

  /**
   * Stamps the label with the current local time using the shared formatter.
   */
  private void updateRefreshTime() {
    String tmp = "    last refresh at " + dateFormat.format(new Date());
    refreshTimeLabel.setText(tmp);
  }

  // create the combox and add it to the top of the main pane
  // create the transmit/expected/received panes.
  public void initContentPane() {

    // TTI puts the port box, mode box and FDI check box in one row and skips the format/alarm/C2
    // panel; other traces get a port row and then an options row. The transmit, expected and
    // received sections follow only when their allow check passes, and controls are enabled
    // through the privilege-aware enableComponent.
    JPanel pathTracePanel = new JPanel();
    pathTracePanel.setLayout(new BoxLayout(pathTracePanel, BoxLayout.Y_AXIS));
    // comboPanel
    JPanel comboPanel = new JPanel();
    comboPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
    comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.Y_AXIS));
    // The TTI check box is always created here, so enableComponent and actionPerformed find a
    // non-null disableAisBox for TTI.
    if(jNum == NUM_TTI) {
      JPanel aisTransPan = new JPanel();
      aisTransPan.setLayout(new BoxLayout(aisTransPan,BoxLayout.X_AXIS));
      aisTransPan.add(createPortPanel());
      aisTransPan.add(createTraceModePanel());
      disableAisBox = new JCheckBox(TTI_DISABLE_FDI_OTN);
      disableAisBox.addActionListener(this);
      disableAisBox.setActionCommand(jTrace.getDisableAisString());
      aisTransPan.add(disableAisBox);
      pathTracePanel.add(aisTransPan);
    } else {
      pathTracePanel.add(createPortPanel());      
      JPanel optionsPanel = new JPanel();
      optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.X_AXIS));
      optionsPanel.add(createTraceModePanel());
      optionsPanel.add(createFormatAisC2Panel());
      comboPanel.add(optionsPanel);
    }
    if (allowTransmit()) {
      comboPanel.add(createTransmitPanel());
    }
    if (allowExpect()) {
      comboPanel.add(createExpectedPanel());
    }
    if (allowReceived()) {
      comboPanel.add(createReceivedPanel());
    }
    UScrollPane scrollPane = new UScrollPane(comboPanel);
    pathTracePanel.add(scrollPane);
    // Add the top panel to the Content Pane
    add(pathTracePanel);
    
    // The port box stays editable only when there is more than one port or the trace is TTI.
    if (portChoices.length > 1 || (jNum == NUM_TTI)) {
      enableComponent(portBox);
    } else {
      portBox.setEnabled(false);
    }
    enableComponent(traceModeBox);
    enableComponent(factoryDefaultButton);
    if (disableAisBox != null) {
      enableComponent(disableAisBox);
    }
    if(disableMismatchBox != null) {
      enableComponent(disableMismatchBox);
    }

    // transmit / expected / received buttons
    if(expectedField != null) {
      enableComponent(expectedField);
    }
    if(transmitField != null) {
      enableComponent(transmitField);
    }

    // The listener is attached after createPortPanel already selected index 0, so that initial
    // selection does not run displayPathTraceForSelectedPort.
    portBox.addActionListener(this);
    portBox.setActionCommand(PORT_COMMAND);
    // this will update the boxes for the expected/transmit msgs

    refreshFromModel();
    
  }
  
  // disables most things to a read-only only state
  public void enableComponent(JComponent c) {
    
    // At port level the AIS box gets its own rules: TTI follows user authorization; otherwise it
    // is disabled when the trace lacks no-AIS, the port is optical, the port is ADM GFP, the node
    // is 600 with type 165, or this is the source end of a one-way circuit. Everything else goes
    // to the superclass privilege logic.
    if (!circuitLevel && c == disableAisBox) {
      if(jNum == NUM_TTI) {
        if(isUserAuthorized()) {
          c.setEnabled(true);
        } else {
          c.setEnabled(false);
        }
      } else if(!jTrace.providesNoAis() || isOptical[0] || 
        isADMGfp() || (isPortOfEqType(165) && is600())) {
        c.setEnabled(false);
      } else {
        // if not bidir, and we're the source:
        if(!netCircuit.isBidirectional() && endpointType[0].equals("S")) {
          if(db.on()) {
            db.println("Disable the 'disableAis' box since we're a non-optical on source end of a 1-way circuit");
          }
          c.setEnabled(false);
        } else {
          super.enableComponent(c);
        }
      }
    } else {
      super.enableComponent(c);
    }
  }

  /**
   * Fills the field with maxStringLength NUL characters, e.g. 62 of them; the text is then
   * non-empty, so apply sends it as the new string, subject to the field's own cap in JnDocument.
   */
  protected void nullify(JTextField tf) {
    if(tf != null) {
      tf.setText(new String(nullByteArray()));
    }
  }

  /**
   * All entries are zero, so the String built from it in nullify holds only NUL characters.
   */
  protected byte[] nullByteArray() {
    byte[] ret = new byte[maxStringLength];
    for(int i = 0; i < ret.length; i++) {
      ret[i] = 0;
    }
    return ret;
  }

  // if a reaction to a button press, flip is set true
  // if caused by an update from the CMS (Received String), flip is set flase
  public void updateDisplay(String command, boolean flip) {
    // Selects the area, buffer, flag, button and scroll pane for the command. Rendering is text
    // exactly when one of asString and flip is true. Example: received shown as text and a refresh
    // (flip false) keeps text; a click (flip true) renders hex and stores false.
    boolean asString = false;
    JTextArea dispArea = null;
    UScrollPane tmpUScrollPane = null;
    JButton tmpb = null;
    char[] bytesToDisp = null;

    if (command.equals(TRANSMIT_SWITCH)) {
      asString = dispTransmitAsString;
      dispArea = transmitArea;
      bytesToDisp = transmitBytes;
      tmpb = transmitButton;
      tmpUScrollPane = jsp1;
      // on a retrieve failure, show the message as text, disable the button and don't flip
      String b = (transmitBytes != null) ? new String(transmitBytes) : "";
      if (b.equals(SND_RETRIEVE_FAILURE) ||
	  b.equals(TTI_SND_RETRIEVE_FAILURE)) {
	asString = true;
	flip = false;
	transmitButton.setEnabled(false);
      } else {
	enableComponent(transmitButton);
      }
    } else if (command.equals(EXPECTED_SWITCH)) {
      asString = dispExpectedAsString;
      dispArea = expectedArea;
      bytesToDisp = expectedBytes;
      tmpb = expectedButton;
      tmpUScrollPane = jsp2;
      String b = (expectedBytes != null) ? new String(expectedBytes) : "";
      if (b.equals(EXP_RETRIEVE_FAILURE) ||
	  b.equals(TTI_EXP_RETRIEVE_FAILURE)) {
	asString = true;
	flip = false;
	expectedButton.setEnabled(false);
      } else {
	enableComponent(expectedButton);
      }
    } else if (command.equals(RECEIVED_SWITCH)) {
      asString = dispReceivedAsString;
      dispArea = receivedArea;
      bytesToDisp = receivedBytes;
      tmpb = receivedButton;
      tmpUScrollPane = jsp3;
      String b = (receivedBytes != null) ? new String(receivedBytes) : "";
      if (b.equals(REC_RETRIEVE_FAILURE) ||
	  b.equals(TTI_REC_RETRIEVE_FAILURE)) {
	asString = true;
	flip = false;
	receivedButton.setEnabled(false);
      } else {
	enableComponent(receivedButton);
      }
    }

    // An unknown command selects no scroll pane and leaves the display untouched.
    if(tmpUScrollPane == null) {
      return;
    }

    if((dispArea != null) && (bytesToDisp != null)) {
      String tmp = new String(bytesToDisp);
      // Drops everything from the first NUL onward, so "ABC" followed by NULs displays as "ABC".
      int i = tmp.indexOf(0); // null char marks end of array
      if(i != -1) {
	char[] newCarr = tmp.substring(0, i).toCharArray();
	bytesToDisp = newCarr;
      }
      if((!asString && flip) || (asString && !flip)) {
	dispArea.setText(
	  PathTraceUtil.bytesToString(bytesToDisp, CONVERT_TO_TEXT));
	tmpb.setText(HEXMODE);
      } else {
	dispArea.setText(
	  PathTraceUtil.bytesToString(bytesToDisp, CONVERT_TO_HEX));
	tmpb.setText(ASCIIMODE);
	//refresh the viewport location to upper left corner
	if(tmpUScrollPane !=null) {
	  // Hex output is longer, so the view is moved back to the top-left corner.
	  tmpUScrollPane.getViewport().setViewPosition(new Point(0, 0));
	}
      }
      // flip the setting for the next reference
      if(flip) {
        if (command.equals(TRANSMIT_SWITCH)) {
          dispTransmitAsString = !asString;
        } else if (command.equals(EXPECTED_SWITCH)) {
          dispExpectedAsString = !asString;
        } else if (command.equals(RECEIVED_SWITCH)) {
          dispReceivedAsString = !asString;
        }
      }
    }
  }
  
  /**
   * Turning off disables the label and field and clears the field; turning on re-enables both
   * through privilege checks. Does nothing when the expected panel was never built.
   */
  protected void setExpected(boolean on) {
    if((expectedFieldLabel != null) && (expectedField != null)) {
      if(!on) {
        expectedFieldLabel.setEnabled(false);
        expectedField.setEnabled(false);
        expectedField.setText(null);
      } else {
	enableComponent(expectedFieldLabel);
        enableComponent(expectedField);
      }
    }
  }

  /**
   * Called on each port selection; this class does nothing here.
   */
  protected void displayPathTraceForSelectedPort() {
    // hook for subclasses; nothing to do here
  }

  /**
   * Branches that fall through end in setDirty; the display toggles, refresh, port selection,
   * expected type change and a cancelled VCAT size change return first and leave the dirty state
   * alone.
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(PORT_COMMAND)) {
      displayPathTraceForSelectedPort();
      return;
    }
    if (command.equals(TRACEMODE_COMMAND)) {
      modeChanged = true;
      String state = (String)traceModeBox.getSelectedItem();
      // Auto disables and clears the expected entry; Off and Manual enable it.
      if(state.equals(JN_AUTO)) {
        setExpected(false);
      } else {
        setExpected(true);
      }
      if(disableAisBox != null) {
        if(state.equals(JN_OFF)) {
          disableAisBox.setSelected(false);
          disableAisBox.setEnabled(false);
        } else {
          // Leaving Off on an optical port, an ADM GFP port or a 600 node with type 165 forces the
          // AIS box checked and records it in disableAis.
          if(isOptical[0] || isADMGfp() || (is600() && isPortOfEqType(165))) {
            disableAisBox.setSelected(true);
            disableAis = disableAisBox.isSelected();
          }
          enableComponent(disableAisBox);
        }
      }
    } else if (command.equals(jTrace.getDisableAisString()) && disableAisBox != null) {
      modeChanged = true;
      disableAis = (disableAisBox).isSelected();
    } else if (command.equals(jTrace.getDisableMismatchString()) && disableMismatchBox != null) {
      disableMismatchStateChanged = true;
      disableMismatch = (disableMismatchBox).isSelected();
    } else if (command.equals(TRANSMIT_SWITCH)) {
      updateDisplay(TRANSMIT_SWITCH, true);
      return;
    } else if (command.equals(EXPECTED_SWITCH)) {
      updateDisplay(EXPECTED_SWITCH, true);
      return;
    } else if (command.equals(RECEIVED_SWITCH)) {
      updateDisplay(RECEIVED_SWITCH, true);
      return;
    } else if (command.equals(FACTORY_DEFAULT)) {
      // Defaults are staged, not written: both fields become NUL strings, the mode goes to Off and
      // the boxes are unchecked, and resetToDefaults makes apply ask for confirmation.
      nullify(transmitField);
      nullify(expectedField);
      traceModeBox.setSelectedItem(JN_OFF);
      if(disableAisBox != null) {
        disableAisBox.setSelected(false);
        disableAisBox.setEnabled(false);
      }
      if(disableMismatchBox != null) {
        disableMismatchBox.setSelected(false);
      }
      resetToDefaults = true;
    } else if (command.equals(JN_STRINGSIZE_16)) {
      if(allowTransmit()) {
        // For a VCAT member on a type 144 port currently at 64-byte format, the user must confirm;
        // declining reselects 64-byte and returns without marking the pane dirty.
        if(netCircuit.isMemberOfVcat() && isPortOfEqType(144) && 
           (curPathTraceFormat == 0) && 
           (!SellatixDialog.yesNoDialog(this, "Changing the transmit string size of one member will change the  \n" +
          "transmit string size of all members of the corresponding VCAT circuit.\n\n" +
          "Is it OK to continue?", "Change string format"))) {
          jn_64ByteRB.setSelected(true);
          return;
        }
        
        transmitField.setMaxLength(LENGTH_16);
      }
      // The pane cap changes even when transmit is not allowed, which affects nullify and transmit
      // truncation.
      maxStringLength = LENGTH_16;
    } else if (command.equals(JN_STRINGSIZE_64)) {
      if(allowTransmit()) {
        // Mirror of the 16-byte case: confirmation is needed only when the current format is
        // 16-byte.
        if(netCircuit.isMemberOfVcat() && isPortOfEqType(144) && 
           (curPathTraceFormat == 1) && 
           (!SellatixDialog.yesNoDialog(this, "Changing the transmit string size of one member will change the  \n" +
          "transmit string size of all members of the corresponding VCAT circuit.\n\n" +
          "Is it OK to continue?", "Change string format"))) {
          jn_16ByteRB.setSelected(true);
          return;
        }
        transmitField.setMaxLength(LENGTH_64);
      }
      maxStringLength = LENGTH_64;
    } else if (command.equals(REFRESH)) {
      // redisplay the received string
      updateDisplay(RECEIVED_SWITCH, false);
      updateRefreshTime();
      return;
    } else if (command.equals(HEX) || command.equals(ASCII)) {
    	// Changes the expected field's type and cap only; the pane is not marked dirty.
    	changeExpStringType(command);
        return;
    }

    setDirty();
  }

  //Change the expected string type from Hex to ASCII or vice versa. 
  private void changeExpStringType(String command) {
      
      // Hex limits the expected field to two hex characters; ASCII restores 62 and also sets the
      // pane cap to 62, which changes transmit truncation and nullify.
      if(command.equals(HEX)) {
          //Change the type to Hex and set the expected string length
          //to 2
	if(expectedField != null) {
	  expectedField.setType(HEX);
	  expectedField.setMaxLength(2);
	}
      } else {
          if(expectedField != null) {
	    expectedField.setType(ASCII);
	    expectedField.setMaxLength(LENGTH_64);
	    maxStringLength = LENGTH_64;
	  }
      }
  }
  /**
   * Any insert, removal or attribute change in either entry field marks the pane dirty.
   */
  public void changedUpdate(DocumentEvent e) {
    setDirty();
  }

  public void insertUpdate(DocumentEvent e) {
    setDirty();
  }

  public void removeUpdate(DocumentEvent e) {
    setDirty();
  }

  // take the changes from the window and put them in the card
  public void applyChangesToModel() {
    // Three gates run first, the empty-expected check for the listed equipment, the reset
    // confirmation and the VCAT transmit confirmation; any refusal sets remainDirty and returns
    // before anything is written. The loop then writes mode, mismatch, format, transmit and
    // expected for each trace model.
    String TIM = J1_TIM;
    if (jNum == NUM_J2) {
      TIM = J2_TIM;
    }
    boolean sendExpTraceFirst = true;
    if(equipmentUsesAgereUltraMapper() && 
        ((String)traceModeBox.getSelectedItem()).equals(JN_MANUAL)) {
      // Empty means no text in the field and only NULs in the card buffer. Example: field "" with
      // buffer of NULs is refused; field "" with buffer "AB" passes and sets sendExpTraceFirst
      // false.
      boolean isExpectedTraceNullOrEmpty = (expectedField.getText().length() <= 0);
      int i = 0;
      while(isExpectedTraceNullOrEmpty && i<expectedBytes.length){
        isExpectedTraceNullOrEmpty = (expectedBytes[i++] == '\0');
      }
      if(isExpectedTraceNullOrEmpty) {
        ErrorMsg.displayError(this, NEMC.EID_PATHTRACE_NULL_EXPECTED_AND_MANUAL_MODE_UNSUPPORTED);
        remainDirty = true;
        return;
      } else {
        sendExpTraceFirst = false;
      }
    }

    if(resetToDefaults) {
      boolean reset =
      SellatixDialog.yesNoDialog(this,
      "The path trace fields have been reset to their factory defaults.\n" +
       TIM + "\n\n" + "Is it OK to continue?", "Reset to Defaults");
      if(reset) {
	resetToDefaults = false;
      } else {
	remainDirty = true;
        return;
      }
    }

    // The VCAT prompt appears only when a transmit string was entered; without one, proceed stays
    // true.
    if(netCircuit.isMemberOfVcat() && isPortOfEqType(144)) {
      boolean proceed = true;
      if(transmitField != null && transmitField.getText().length() > 0) {
        proceed = SellatixDialog.yesNoDialog(this,
        "Changing the transmit string of one member will change the  \n" +
          "transmit string of all members of the corresponding VCAT circuit.\n" +
          "This might cause a TIM-P to be raised, which can result in a loss of\n" +
          "service on the circuit.\n\n Is it OK to continue?", "Apply changes");
      }
            
      if(!proceed) {
        remainDirty = true;
        return;
      }
    }

    int circuitDir = netCircuit.getCircuitDir();
    int size = netCircuit.getDrops().size();
  
    // unidirectional circuit with multiple drops: warn that the changes
    // apply to all drops, except for OFF mode
    boolean applyToAllDrops = false;
    // Only a one-way circuit with more than one drop triggers the apply-to-all-drops warning.
    if((circuitDir == UNIDIRECTIONAL) && (size > 1)) {
      applyToAllDrops = true;
    }
    
    boolean applyFailed = false;
    // cnt indexes both the trace models and the per-port arrays used by allowTransmit and
    // allowExpect.
    for(int cnt = 0; cnt < jTrace.numModels(); cnt++) {
      String mode = (String)traceModeBox.getSelectedItem();
      boolean setExpected = false;

      // Mode mapping example: Manual with disableAis gives 4, Auto without it gives 1, Off gives 0
      // whatever disableAis holds.
      if(modeChanged) {
	int state;
	if(mode.equals(JN_OFF)) {
	  state = 0;
	  // Writing Off schedules two delayed timer ticks that still re-read the strings.
	  numDelayedRefreshes = DEFAULT_NUMBER_OF_DELAYS;
	} else if (mode.equals(JN_AUTO)) {
	  if (disableAis) {
	    state = 3;
	  } else {
	    state = 1;
	  }
	} else {
	  if(disableAis) {
	    state = 4;
	  } else {
	    state = 2;
	  }
	}
	
	// The warning sits inside the loop, so it can appear once per model when any non-Off mode or
	// an expected string is applied.
	if(applyToAllDrops && ((state != 0) || 
	   ((expectedField != null) && (expectedField.getText().length() > 0)))) {
	  ErrorMsg.displayWarning(this, NEMC.WID_APPLY_TO_ALL_DROPS);
	}

	// At circuit level the mode is written only for models offering auto mode; at port level only
	// when it differs from oldState.
	if((circuitLevel && jTrace.providesAutoMode(cnt))
	   || !circuitLevel && (state != oldState)) {
	  if(db.on()) {
	    db.println("Set state to: " + state);
	  }
	  try {
	    // equipment that doesn't allow a null expected trace gets the
	    // expected string before the mode, unless still in AUTO mode
	    if(!sendExpTraceFirst) {
	      // When the card was not in Auto (1 or 3), the expected string goes out before the mode
	      // and setExpected stops a second send at the end of this iteration; in Auto the mode is
	      // written first.
	      if(!((oldState == 3) || (oldState == 1))) {
                // we're not in AUTO mode, so set the expected state
                setExpectedTrace(cnt);
                setExpected = true;
	      } else if(db.on()) { 
                db.println("Setting mode first since we're still in AUTO mode.");
              }
            }
	    jTrace.setPathTraceMode(cnt, state);
         } catch (UnsupportedOperation e) {
            ErrorMsg.displayError(this, NEMC.EID_PATHTRACE_CHANGE_MODE_UNSUPPORTED);
          } catch (Exception ex) {
	    if(db.on()) {
	      db.println("EXCEPTION SETTING PATH STATE");
	    }
	    db.printStackTrace(ex);
	    ErrorMsg.displayError(this, CEMC.EID_FAIL_APPLY_CHANGES);
	    applyFailed = true;
	    state = oldState;
	  }
	}
	if(db.on()) {
	  db.println("\tSet state to: " + state);
	}
	// oldState keeps its previous value if setPathTraceMode threw, so a failed mode change is
	// retried on the next apply.
	oldState = state;
      }
      
      // Checked means state 0, unchecked state 1; it is written for every model while the change
      // flag is set.
      if(disableMismatchStateChanged) {
	int state;
	if(disableMismatch) {
	  state = 0;
	} else {
	  state = 1;
	}
	if(db.on()) {
	  db.println("Set mismatch state to: " + state);
	}
	try {
	  jTrace.setPayloadMode(cnt, state);
	} catch (Exception ex) {
	  if(db.on()) {
	    db.println("EXCEPTION SETTING PAYLOAD STATE");
	  }
	  db.printStackTrace(ex);
	  ErrorMsg.displayError(this, CEMC.EID_FAIL_APPLY_CHANGES);
	  applyFailed = true;
	}
      }
      
      // set the path trace format if the equipment supports it
      if (supportsFormatChange()) {
        try {
	  if (jn_64ByteRB.isSelected() ) {
	    jTrace.setPathTraceFormat(cnt, 0);
	    curPathTraceFormat = 0;
	  } else {
	    jTrace.setPathTraceFormat(cnt, 1);
	    curPathTraceFormat = 1;
	  }
        } catch(ProvisionError t) {
          if(t.getEID().getId() == CEMC.EID_NOT_SUPPORTED_ON_PROTECT_ENTITY.getId()) {
            ErrorMsg.displayError(this, CEMC.EID_NOT_SUPPORTED_ON_PROTECT_ENTITY, t);
          } else {
            ErrorMsg.displayDetailed(this,CEMC.EID_FAIL_APPLY_CHANGES, t);
          }
        } catch(Exception ex) {
	  if(db.on()) {
	    db.println("EXCEPTION SETTING PATH TRACE FORMAT");
	  }
	  db.printStackTrace(ex);
        }
      }
      
      // Only a non-empty transmit field is sent. An over-long string prompts for truncation to
      // maxStringLength; if declined, the text is not sent and no failure is recorded.
      if(allowTransmit(cnt)) {
	if((transmitField != null) && (transmitField.getText().length() > 0)) {
	  if((transmitField.getText().length() > maxStringLength) &&
	  SellatixDialog.yesNoDialog(this,
	  "The transmit field is too long. Is it OK to truncate it to: " +
	  transmitField.getText().substring(0, maxStringLength) + "  ?", "Truncate String")) {
	    transmitField.setText(transmitField.getText().substring(0, maxStringLength));
	  }
	  if(transmitField.getText().length() <= maxStringLength) {
	    if(db.on()) {
	      db.println("\tSet transmit to: " + transmitField.getText());
	    }
	    try {
	      jTrace.setSendPathTrace(cnt, transmitField.getText());
	      if(circuitLevel) {
	        transmitArea.setText(transmitField.getText());
	      }
	    } catch (Exception ex) {
	      if(db.on()) {
	        db.println("EXCEPTION SETTING TRANSMIT TEXT");
	      }
	      db.printStackTrace(ex);
	      ErrorMsg.displayError(this, CEMC.EID_FAIL_APPLY_CHANGES);
	      applyFailed = true;
	    }
	  }
	}
      }
      
      // set expected trace if not set out-of-order above
      if(!setExpected) {
        setExpectedTrace(cnt);
      }
    }
    // Any failed mode, payload or transmit write keeps the flags and fields so the user can retry.
    if(applyFailed) {
      remainDirty = true;
      return;
    }
    // Reached only when no confirmation was declined and no mode, payload or transmit write
    // failed; clears the change flags and the entry fields.
    remainDirty = false;// all good, we don't want to remain dirty
    modeChanged = false;// everything went as planned...
    disableMismatchStateChanged = false;
    if(transmitField != null) {
      transmitField.setText(null);
    }
    if(expectedField != null) {
      expectedField.setText(null);
    }
  }
  
  /**
   * Skipped in Auto mode or when the port does not allow expect, and for an empty field. An
   * over-long text prompts for truncation to 62 characters; declining leaves the text and skips
   * the write. Write errors are shown or logged but not counted as failures.
   */
  protected void setExpectedTrace(int cnt) {
    String mode = (String)traceModeBox.getSelectedItem();
    if (allowExpect(cnt) && !mode.equals(JN_AUTO)) {
      if(expectedField != null) {
        if(expectedField.getText().length() > 0) {
	  String oldText = expectedField.getText();
	  if(expectedField.getText().length() > LENGTH_64) {
	    if(SellatixDialog.yesNoDialog(this,
	    "The expected field is too long. Is it OK to truncate it to: " +
	    expectedField.getText().substring(0, LENGTH_64) + "  ?", "Truncate String")) {
	      expectedField.setText(oldText.substring(0, LENGTH_64));
	    } else {
              expectedField.setText(oldText);
            }
	  }
	  if(expectedField.getText().length() <= LENGTH_64) {
	    if(db.on()) {
	      db.println("\tSet expected to: " + expectedField.getText());
	    }
	    try {
	      jTrace.setExpectedPathTrace(cnt, expectedField.getText());
	      if(circuitLevel) {
	        expectedArea.setText(expectedField.getText());
	      }
	    } catch (UnsupportedOperation e) {
	      ErrorMsg.displayError(this, NEMC.EID_PATHTRACE_NULL_EXPECTED_AND_MANUAL_MODE_UNSUPPORTED);
            } catch (Exception ex) {
	      if(db.on()) {
	        db.println("EXCEPTION SETTING EXPECTED TEXT");
	      }
	      db.printStackTrace(ex);
            }
          }
        }
      }
    }
  }

  /**
   * Clears the change flags and entry fields, then at port level reads payload labels, strings,
   * mode, mismatch mode and format from the card, and sets the mode box and check boxes from
   * oldState. Ends clean through setDirty(false) unless a transmit-only endpoint is forced to Off.
   */
  public void refreshFromModel() {
    modeChanged = false;
    disableMismatchStateChanged = false;
    if(expectedField != null) {
      expectedField.setText(null);
    }
    if(transmitField != null) {
      transmitField.setText(null);
    }
    // Circuit level reads nothing from the card, so oldState keeps its earlier value, 0 on first
    // load, and the mode box shows Off.
    if(circuitLevel) {      
      if(receivedC2V5Label != null) {
        receivedC2V5Label.setText("");
      }
    } else {
      try {
	// Payload labels are cast to char and shown as hex after "0x"; one exception skips the rest of
	// the label updates.
	char payloadCode = (char)jTrace.getExpectedPayloadLabel();
	if(expectedC2V5Label != null) {
	  if(jNum == NUM_J1) {
	    expectedC2V5Label.setText(EXPECTED_C2 + "0x" + PathTraceUtil.hexFromByte(payloadCode));
	  } else if(jNum == NUM_J2) {
	    expectedC2V5Label.setText("Expected " + nodeModel.getTDMTerminology().getGeneralTerms(1) + 
                " Signal Label: 0x" + PathTraceUtil.hexFromByte(payloadCode));
	  }
	}
	payloadCode = (char)jTrace.getCurrentPayloadLabel();
	if(jNum == NUM_J1) {
	  receivedC2V5Label.setText(RECEIVED_C2 + "0x" + PathTraceUtil.hexFromByte(payloadCode));	
	} else if(jNum == NUM_J2) {
	  receivedC2V5Label.setText("Received " + nodeModel.getTDMTerminology().getGeneralTerms(1) + 
              " Signal Label: 0x" + PathTraceUtil.hexFromByte(payloadCode));
	}
      } catch (Exception ex) {
	if(db.on()) {
	  db.println("failed to get payload code: " + ex);
        }
	db.printStackTrace(ex);
      }
      if (allowTransmit()) {
	try {
	  // On failure the buffer keeps its previous value, null the first time, and updateDisplay
	  // still runs with it.
	  transmitBytes = jTrace.getSendPathTrace();
	  if(db.on()) {
	    db.println("TRANSMITTED BYTES refresh: " + transmitBytes);
	  }
        } catch (Exception ex) {
	  if(db.on()) {
	    db.println("failed to get transmit path trace: " + ex);
          }
	  db.printStackTrace(ex);
        }
	updateDisplay(TRANSMIT_SWITCH, false);
      }
      if (allowExpect()) {
	try {
	  expectedBytes = jTrace.getExpectedPathTrace();
	  if(db.on()) {
	    db.println("EXPECTED BYTES refresh: " + expectedBytes);
	  }
        } catch (Exception ex) {
	  if(db.on()) {
	    db.println("failed to get expected path trace: " + ex);
          }
	  db.printStackTrace(ex);
        }
	updateDisplay(EXPECTED_SWITCH, false);
      }
      if (allowReceived()) {
	try {
	  receivedBytes = jTrace.getReceivedPathTrace();
	  if(db.on()) {
	    db.println("RECEIVED BYTES refresh: " + receivedBytes);
	  }
        } catch (Exception ex) {
	  if(db.on()) {
	    db.println("failed to get received path trace: " + ex);
          }
	  db.printStackTrace(ex);
        }
	updateDisplay(RECEIVED_SWITCH, false);
      }
      try {
	oldState = jTrace.getPathTraceMode();
      } catch (Exception ex) {
	if(db.on()) {
	  db.println("failed to get path trace mode: " + ex);
        }
	db.printStackTrace(ex);
      }

      // set the path trace format only if the equipment supports it
      if(supportsFormatChange()) {
        try {
	  if(jTrace.getPathTraceFormat() == 0) {
            curPathTraceFormat = 0;
	    jn_64ByteRB.doClick();
          } else {
            curPathTraceFormat = 1;
	    jn_16ByteRB.doClick();
          }
        } catch (Exception ex) {
	  if(db.on()) {
	    db.println("failed to get Path Trace Format: " + ex);
          }
	  db.printStackTrace(ex);
        }
      }
    }

    // update the autorefresh tooltip with the correct message based on the path state
    updateRefreshPanelToolTip();

    // if we're off, select off, signal the drop
    // if we're manual, do similar
    // if we're auto, disable the expected field
    if(oldState == 0) {
      traceModeBox.setSelectedItem(JN_OFF);
      setExpected(true);
    } else if ((oldState == 3)
  	  || (oldState == 1)) {
      traceModeBox.setSelectedItem(JN_AUTO);
      setExpected(false);
    } else {
      traceModeBox.setSelectedItem(JN_MANUAL);
      setExpected(true);
    }
    if(disableAisBox != null) {
      if((oldState == 4) ||
         (oldState == 3)) {
	disableAisBox.setSelected(true);
	disableAis = true;
      } else {
	disableAisBox.setSelected(false);
	disableAis = false;
      }
    } else {
      disableAis = false;
    }
    // At circuit level the box is unchecked and flagged as changed, so the next apply writes
    // payload state 1 to every model. At port level payload mode 1 unchecks it and any other value
    // checks it; a failed read keeps the previous value, 0 at first, which checks it.
    if(disableMismatchBox != null) {
      if(circuitLevel) {
        disableMismatchBox.setSelected(false);
	disableMismatchStateChanged = true;
	disableMismatch = false;
      } else {
	try {
	  oldMismatchState = jTrace.getPayloadMode();
	} catch (Exception ex) {
          db.fine("failed to get payload mode: " + ex);
	  db.printStackTrace(ex);
        }
	if(oldMismatchState == 1) {
	  disableMismatchBox.setSelected(false);
	  disableMismatch = false;
	} else {
	  disableMismatchBox.setSelected(true);
	  disableMismatch = true;
	}
      }
    }
    setDirty(false);
    // A transmit-only endpoint with any non-Off mode is switched to Off and marked dirty, so the
    // next apply writes Off.
    if (!allowExpect() && (oldState != 0)) {
      SellatixDialog.infoDialog(this,
      "This endpoint is transmit-only for path trace. The mode is being set to OFF/None\n" +
      "because MANUAL and AUTO modes have no effect on transmit-only endpoints.", "Forcing Path Trace Mode to OFF");
      traceModeBox.setSelectedItem(JN_OFF);
      setDirty(true);
    }
  }

  /**
   * Stops and drops the timer under timerLock so a tick cannot start a new refresh, saves the
   * interval, removes this observer from every model, then lets the superclass clean up.
   */
  public void destroy() {
    if (db.on()) { db.println("called destroy"); }
    synchronized(timerLock) {
      if (timer != null) {
        timer.stop();
      }
      timer = null;
    }
    saveAutoRefreshPref();
    deregisterForUpdates();
    super.destroy();
  }
  
  /**
   * Factory hook returning the exception type used when leaving the page with unsaved fields.
   */
  protected AbstractLeavePageException createLeavePageException(String quotedField) {
    return new LeavePageException(quotedField);
  }

  /**
   * A Jn-specific text field. To be used for all path trace fields.
   */
  private class JnTextField extends JTextField {


    /**
     * Characters accepted in hex mode; the field's own maxStringLength shadows the pane's, and
     * fieldType starts at 0, ASCII.
     */
    private String hexString = "0123456789abcdefABCDEF";
    //Field type
    private final int _ASCII = 0;
    private final int _HEX = 1;
    private int maxStringLength;
    private int fieldType;

    /** Construct a JnTextField.
     * @param maxStringLength The default maximum length of the field text. */
    public JnTextField(int maxStringLength) {
      // Minimum and maximum sizes are fixed to the preferred size at this column count, so later
      // setColumns calls do not change those two limits.
      this.maxStringLength = maxStringLength;
      setColumns(this.maxStringLength);

      Dimension d = super.getPreferredSize();

      super.setMinimumSize(d);
      super.setMaximumSize(d);
    }

    /**
     * Lowering the cap truncates existing text at once; e.g. "ABCDEFGHIJKLMNOPQR" with cap 15
     * becomes "ABCDEFGHIJKLMNO".
     */
    public void setMaxLength(int maxStringLength) {
      this.maxStringLength = maxStringLength;
      if(this.getDocument().getLength() > this.maxStringLength) {
        // truncate
        this.setText(this.getText().substring(0, this.maxStringLength));
      }
    }
    
    // set the type of the field
    public void setType(String command) {
    	if(command.equals(HEX)) {
    		fieldType = _HEX;
    	} else {
    		fieldType = _ASCII;
    	}
    }
    
    /**
     * JTextField calls this during construction, so every JnTextField edits through a JnDocument.
     */
    protected Document createDefaultModel() {
      return new JnDocument();
    }

    /** The JnDocument ensures that the input to the textfield is not any
     *  longer than the field's maximum length. */
    private class JnDocument extends PlainDocument {

      /** Construct a JnDocument. */
      public JnDocument() {
      }

      /** Insert a string into the document. */
      public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {

        // Reads the enclosing field's fieldType and maxStringLength at each insert. A hex field
        // rejects the whole insert with a beep if any character is not hex; an over-long insert
        // keeps only what fits, e.g. cap 15, current 10, pasting 8 inserts the first 5 and beeps.
        if (str == null) { return; }
        
        // a hex field only accepts hex characters
        if ((fieldType == _HEX) && (!isValidHexString(str))) {
        	//The string cannot be inserted as field type is Hex
            java.awt.Toolkit.getDefaultToolkit().beep();
        	return;
        }

        int currentLength = this.getLength();
        if ((currentLength + str.length()) > maxStringLength) {
          super.insertString(offs,
                             str.substring(0, maxStringLength - currentLength),
                             a);
          java.awt.Toolkit.getDefaultToolkit().beep();

        } else {
          super.insertString(offs, str, a);
        }
      }
      
      /**
       * Stops at the first character not in hexString; an empty string counts as valid.
       */
      private boolean isValidHexString(String str) {
	  char c;
	  boolean isValid = true;
		 for(int i = 0; isValid && i < str.length(); i++) {
	          c = str.charAt(i);
	          if(hexString.indexOf(c) == -1) {
	            isValid = false;
	          }
	      }
	      return isValid;
      }
    }
  }
  
  /**
   * Off disables the interval box and label with an explanatory tooltip; interval "None" gets its
   * own tooltip; otherwise the tooltip is cleared. Does nothing when the received panel was not
   * built.
   */
  private void updateRefreshPanelToolTip() {
    String ttt = null;
    if(refreshPanel != null) {
      if(oldState == 0) {
        ttt = "Auto-refresh is disabled when the path trace mode is \"Off/None.\"";
      } else if((refreshComboBox != null) && (refreshComboBox.getSelectedIndex() == 0)) {
        ttt = "Received Field will not auto-refresh when refresh interval is set to \"None.\"";
      }
      refreshPanel.setToolTipText(ttt);
      
      if(refreshComboBox != null) {
        refreshComboBox.setEnabled(!(oldState == 0));
      }
      if(refreshLabel != null) {
        refreshLabel.setEnabled(!(oldState == 0));
      }
    }
  }

  // read a combo box selector and adjust the timer accordingly
  private void toggleTimer() {
    // Port level only. Index 0 replaces any timer with one at rates[3], 30000 ms; indexes 1 to 6
    // replace it with one at that rate; any other index, such as -1 with no selection, stops the
    // current timer.
    synchronized(timerLock) {
      if(!circuitLevel) {
	int idx = refreshComboBox.getSelectedIndex();
	if (db.on()) { db.println(getName() + "\tin toggleTimer(), idx="+idx); }
        if (idx == 0) {
          // stop the timer
          if ((null != timer) && (true == timer.isRunning())) {
	    if (db.on()) { db.println(getName() + " stop auto-ref timer."); }
            timer.stop();
	  }
          timer = null;
	  timer = new Timer(rates[3], timerListener);
	  if (db.on()) { db.println(getName() + " start auto-ref timer, " + 
	    "but index is 0"); }
          timer.start();	  
        } else if ((idx > 0)&&(idx < rates.length)) {
          if (null != timer) {
	    if (db.on()) { db.println(getName() + " stop auto-ref timer."); }
            timer.stop();
	  }
	  timer = null;
	  timer = new Timer(rates[idx], timerListener);
	  if (db.on()) { db.println(getName() + " start auto-ref timer at "+
	    "rate of " + rates[idx]); }
          timer.start();	  
        } else {
	  if (db.on()) { db.println(getName() + "bad... stop auto-ref timer!"); }
          timer.stop();
        }
      }
    }
  }

  // save the current auto-refresh value.  to be called on destroy.
  private void saveAutoRefreshPref() {
    if(null == refreshComboBox) {
      return;
    }
    int since = refreshComboBox.getSelectedIndex();
    int millis = rates[since];
    Preferences.instance().setInt(autoRefreshPrefPath, autoRefreshPrefKey, millis);
  }

  /**
   * Returns the last index whose rate equals ms, or 0 when none matches, so an unknown stored
   * value restores "None".
   */
  private int getIndexForMillis(int ms) {
    int ret = 0;
    for(int i=0; i < rates.length; i++) {
      if(rates[i] == ms) {
        ret = i;
      }
    }
    return ret;
  }

  // restore the path to the refresh combo box.  may be used at construction
  protected void restoreAutoRefreshPref() {
    // Falls back to rates[1], 5000 ms, when nothing is stored; the wait cursor is restored in
    // finally even if the lookup or timer start throws.
    try {
      setCursor(Cursor.WAIT_CURSOR);
      int millis = Preferences.instance().getInt(autoRefreshPrefPath,
        autoRefreshPrefKey,rates[1]);
      if(null != refreshComboBox) {
        refreshComboBox.setSelectedIndex(getIndexForMillis(millis));
        toggleTimer();
      }
    } finally {
      setCursor(Cursor.DEFAULT_CURSOR);
    }

  }

  // simple timer listener, delegates to jTrace for actual work
  private class TimerListener implements ActionListener {
    
    /**
     * refresh starts true and turns false when delayed ticks remain or when the mode is not Off
     * and a non-zero interval is chosen; the strings are re-read and redrawn only when it is
     * false. Example: after applying Off, the next two ticks re-read and later ticks do not. The
     * payload label is read on every tick, and TTI updates the refresh time.
     */
    public void actionPerformed(ActionEvent e) {
      boolean refresh = true;
      synchronized(timerLock) {
        if(numDelayedRefreshes > 0) {
          refresh = false;
          --numDelayedRefreshes;
          if (db.on()) { db.println(getName() + "delayed refresh : " +
            numDelayedRefreshes + " refreshes left."); }
        }
	// make sure the user hasn't opted to turn off the path trace
	// check the state, since transmit mode might still be on from before
	if(oldState != 0) {
	  if(refreshComboBox != null) {
            if(refreshComboBox.getSelectedIndex() > 0) {
	      refresh = false;
            }
	  }
        }
        try {
	
	if(refresh == false) {
	  if (db.on()) { db.println(getName() + "\tRefresh ex/rcv strings"); }
	  if (allowExpect() && (null != expectedArea)) {
	    expectedBytes = jTrace.getExpectedPathTrace();
          }	  
	  receivedBytes = jTrace.getReceivedPathTrace();
	}
        if (db.on()) { db.println(getName() + "\tRefresh C2/V5"); }
	char payloadCode = (char)jTrace.getCurrentPayloadLabel();
	if(jNum == NUM_J1) {
	  receivedC2V5Label.setText(RECEIVED_C2 + "0x" + PathTraceUtil.hexFromByte(payloadCode));	
	} else if(jNum == NUM_J2) {
	  receivedC2V5Label.setText("Received " + nodeModel.getTDMTerminology().getGeneralTerms(1) + 
              " Signal Label: 0x" + PathTraceUtil.hexFromByte(payloadCode));
	} else if(jNum == NUM_TTI) {
	  updateRefreshTime();
	}
        } catch (Exception ex) {
          if (db.on()) { db.printStackTrace(ex); }
        }
        if(refresh == false) {
          updateDisplay(EXPECTED_SWITCH, false);
	  updateDisplay(RECEIVED_SWITCH, false);
        }
      }
    }
  }

  // restarts the auto-refresh timer when a new interval is selected
  private class RefreshComboBoxListener implements ItemListener {
    // This method is called only if a new item has been selected
    public void itemStateChanged(ItemEvent e) {
      // JComboBox also sends DESELECTED for the old item, so only the SELECTED event restarts the
      // timer, updates the tooltip and saves the interval.
      if (ItemEvent.SELECTED == e.getStateChange()) {
	toggleTimer();	
        updateRefreshPanelToolTip();
	saveAutoRefreshPref();
      }
    }

  }

  // logs the update and delegates to the superclass
  public void update(Observable o, Object arg){
    if (db.on()) { db.println("Got update: " + o + " ARG: " + arg); }
    super.update(o, arg);
  }

  // whether the pane should stay dirty after applying changes
  public boolean queryRemainDirty() {
    return remainDirty;
  }
  
  /**
   * Only port-level panes observe the interface models, so only they receive updates.
   */
  private void registerForUpdates() {
    if(!circuitLevel) {
      for(int i = 0; i < ifModels.length; i++) {
	ifModels[i].addObserver(this);
      }
    }
  }
  
  private void deregisterForUpdates() {
    for(int i = 0; i < ifModels.length; i++) {
      ifModels[i].deleteObserver(this);
    }
  }
  
  // whether the path trace string size can be changed
  protected boolean supportsFormatChange() {
    // TTI does not support format change...
    if(jNum == NUM_TTI) {
      return false;
    }

    // Format change is refused on type 105 or 165 ports of non-HO circuits and on non-optical type
    // 114 ports; otherwise it needs an SDH node, the trace's common feature and an allowed
    // transmit.
    if((isPortOfEqType(105) || isPortOfEqType(165)) && !netCircuit.getCircuitTypeObj().isHoCircuitType()) {
      return false;
    }
    
    if(isPortOfEqType(114) && !isOptical[0]) {
      return false;
    }
    
    if(nodeModel != null && nodeModel.getTdmProtocolTypeObj().isSdh() &&
       jTrace.providesCommonFeature() && allowTransmit()) {
      return true;
    } 
    return false;
  }


  /**
   * Checks the first model's module equipment type and the port payload type against fixed codes;
   * any exception, such as a missing port, yields false.
   */
  private boolean isSTM1EE4Mode() {
    boolean isSTM1EE4 = false;
    try {
      IInterfaceModel ifModel = ifModels[0];
      if ((ifModel.getPortModel().getModuleModel()).getEqType() == 113) {
        int payloadType = ifModel.getPortModel().getPayloadType();
        isSTM1EE4 = (payloadType == 15 || payloadType == 16);
      }
    } catch(Exception e) {
      //handle exceptions silently
    }
    return isSTM1EE4;
  }
  
  /**
   * True only for an ADM card in a DWDM module whose port has one of two equipment types; any
   * lookup exception yields false.
   */
  private boolean isADMGfp() {
    boolean isADMGfp = false;
    try {
      IInterfaceModel ifModel = ifModels[0];
      IPortModel portModel = ifModel.getPortModel();
      IModuleModel moduleModel = portModel.getModuleModel();
      if (moduleModel instanceof IDwdmModuleModel) {
        IDwdmModuleModel dwdmModule = (IDwdmModuleModel)moduleModel;
        int eqType = portModel.getEqType();
        isADMGfp = (dwdmModule.isADMCard() && (eqType == 186 || eqType == 355));
      }
    } catch(Exception e) {
      //handle exceptions silently
    }
    return isADMGfp;
  }

  /**
   * True when the first model's port sits in a DWDM module that is an ADM card; any lookup
   * exception yields false.
   */
  private boolean isADM10G() {
   boolean isADM10G = false;
   try {
     IInterfaceModel ifModel = ifModels[0];
     IPortModel portModel = ifModel.getPortModel();
     IModuleModel moduleModel = portModel.getModuleModel();
     if (moduleModel instanceof IDwdmModuleModel) {
      IDwdmModuleModel dwdmModule = (IDwdmModuleModel)moduleModel;
      isADM10G = (dwdmModule.isADMCard());
     }
   } catch(Exception e) {
      //handle exceptions silently
   }
      return isADM10G;
  }
}
