/*
 * Builds a single alarm event record from a node model, an alarm message and a decoder, and
 * exposes it mostly through getters. The constructor first reads node facts (id, NE type,
 * terminology, SONET or SDH), copies the alarm fields, and cuts the AID out of a NUL-terminated
 * char array. It then splits the AID on dashes and, keyed by entity type, fills shelf, slot, port,
 * STS, VT, DS1, BITS, fan and hierarchy numbers. Only after that does it ask the decoder for
 * condition texts and derive the TCA and alarm direction, location and period strings, so these
 * steps must keep their order.
 */
package sellatix.cms.model.event;

import sellatix.cms.fv.IFvEventInfo;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IAlarmMessage;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOpticsChannelModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISonetLineModel;
import sellatix.cms.model.ITdmLineModel;
import sellatix.cms.ui.event.IAlarmDecoder;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.IBestEffortBean;
import sellatix.util.KDebug;
import sellatix.util.SDHTDMTerminology;
import sellatix.util.SonetLoNum;
import sellatix.util.TDMTerminology;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Class uses to store Alm Event Info.
 * 
 */
public class EventInfo implements IBestEffortBean, IFvEventInfo {

  /**
   * Entity type values handled by dedicated parse branches; 0x15 is 21 and 0x19 is 25 in decimal.
   */
  protected static final int BITS_OBJECT = 0x15;
  protected static final int SYNC_EXT_OBJECT = 0x19;

  /**
   * Event state characters; testState maps the message's numeric state 0, 1 and 2 to RAISE, CLEAR
   * and TRANS.
   */
  public static final char RAISE = 'R';
  public static final char CLEAR = 'C';
  public static final char TRANS = 'T';

  /**
   * getWavelengthFor compares DWDM_LINEWL with the parsed first AID token. COND_PM_TCA is compared
   * with the decoder's short condition code, and that comparison gates every TCA field.
   */
  public static final String DWDM_LINE = "LINE";
  public static final String DWDM_CHAN = "CHAN";
  public static final String DWDM_BAND = "BAND";
  public static final String DWDM_LINEWL = "LINEWL";
  public static final String DWDM_RX = "RX";
  public static final String DWDM_TX = "TX";
  public static final String COND_PM_TCA = "PM-TCA";

  /**
   * Sentinel for numbers the AID does not carry; convertStringToInt also returns it for a null or
   * non-numeric token, so a literal "-1" token cannot be told apart from a failure.
   */
  public static final int UNDEFINED_VALUE = -1;
  
  /**
   * Used by computeWbePort as the stride per STS when turning an STS and VT pair into a port.
   */
  private static final int DS1PERDS3 = 28;
  
  // HACK: Global constants for UTS logical slot number
  public static final int UTS_MAX_PHYSICAL_SLOT = 17;
  /**
   * Logical slots sit above the last physical slot: FAN is 20, MSISC A 24, BITS 25, MSISC B 26,
   * ADC 29, PWRA 30, LCD 31 and PWRB 32.
   */
  public static final int UTS_FAN_LOGICAL_SLOT  = UTS_MAX_PHYSICAL_SLOT+3;
  public static final int UTS_BITS_LOGICAL_SLOT = UTS_MAX_PHYSICAL_SLOT+8;
  public static final int UTS_MSISC_A_LOGICAL_SLOT = UTS_MAX_PHYSICAL_SLOT+7;
  public static final int UTS_MSISC_B_LOGICAL_SLOT = UTS_MAX_PHYSICAL_SLOT+9;
  public static final int UTS_ADC_LOGICAL_SLOT = UTS_MAX_PHYSICAL_SLOT+12;
  public static final int UTS_PWRA_LOGICAL_SLOT = UTS_MAX_PHYSICAL_SLOT+13;
  public static final int UTS_LCD_LOGICAL_SLOT = UTS_MAX_PHYSICAL_SLOT+14;
  public static final int UTS_PWRB_LOGICAL_SLOT = UTS_MAX_PHYSICAL_SLOT+15;

  private String nodeName; // name of node to which this entityInfo belongs
  private long timeStamp;
  /**
   * Both come from the message, or from trailing bytes of the AID char array when the accessors
   * are missing; on that fallback path each fits in 16 bits.
   */
  private long sequenceNumber;
  private long correlateNumber;
  private boolean newAlm;
  private String nodeHostName; // hostname of node to which this entityInfo belongs
  private int nodeId; // nodeId of node to which this entityInfo belongs

  private INodeModel nodeModel;
  private TDMTerminology terms;
  /**
   * True by default and whenever terminology cannot be read; when false, computePathWidth divides
   * the STS width by three.
   */
  private boolean isSonet;
  /**
   * True only when the node has a delegate, provides and reports multishelf, and the condition
   * code is below 1024; it decides whether the first AID token after the type is a shelf number.
   */
  private boolean isMultishelf;
  private int objectType;
  /**
   * Stays 0 until computeSlotNum reads a positive slot token or a parse branch copies it from
   * objIdent. computePortNum, isZeroBasedPort and isElectricalCard read it afterwards, so the slot
   * must be parsed before the port.
   */
  private int eqType;
  private int shelfId;
  private int slot;
  private int port;
  private int index;

  /**
   * -1 means no wavelength was read; needWavelength flags line wavelength entities whose lookup
   * failed.
   */
  private int wavelength = -1;
  private boolean needWavelength = false;
  /**
   * AID text; convertStsToVc4 may later replace its first three characters.
   */
  private String tl1Name;
  private int severity;
  private boolean srvAffecting;
  private char state;

  private int condition = UNDEFINED_VALUE;
  private String condDesc;
  private String condCode;
  /**
   * Only one of subtype and subtypeInt is filled, chosen by the TCA_DIRECTION feature; the other
   * stays 0.
   */
  private short subtype;
  private int subtypeInt;
  /**
   * Raw alarm data words, passed along to the TCA location and period helpers.
   */
  private int data1 = UNDEFINED_VALUE;
  private int data2 = UNDEFINED_VALUE;
  /**
   * Set only without EID_REMOVAL; its top byte then gives entityType.
   */
  private int entityId = UNDEFINED_VALUE;
  private int entityType = UNDEFINED_VALUE;
  /**
   * First AID token; the 27, 28, 42 and 43 branches append the next token to it with a dash.
   */
  private String entityTypeString;
  private boolean suppressed;

  private String myPortName;

  /**
   * STS width from the message, in thirds when the node is not SONET; -1 for entity types without
   * STS numbers.
   */
  private int pathWidth = UNDEFINED_VALUE;
  private String neDate;
  private String ctcDate;
  private int stsNum = UNDEFINED_VALUE;
  private int vtNum = UNDEFINED_VALUE;
  private int ringID = UNDEFINED_VALUE;
  private int bitsNumber = UNDEFINED_VALUE;
  private int fanIndex = UNDEFINED_VALUE;
  private int ds1Num = UNDEFINED_VALUE;
  private int ds3Num = UNDEFINED_VALUE;

  /**
   * Numbers that follow the slot in the AID. It is never null, and after parsing it is set to the
   * port alone when nothing else was read and the port is positive.
   */
  private int[] entityHierarchyNum = new int[0];
  private String detectName;

  private String condShortCode;
  private String TCAMonType;
  private String TCALocation;
  private String TCAPeriod;
  private String almLocation;
  private String almDirection;

  private IAlarmMessage alarmMsg;
  /**
   * Port number and equipment type from the message. It is created before AID parsing because
   * computeSlotNum and several branches read it.
   */
  private ObjIdentPortnumEqtype objIdent;
  /**
   * Set when the node's NE type begins with "15600"; only then is a fan index read from the AID.
   */
  private boolean is600 = false;
  
  /**
   * Lookup tables indexed by two-bit fields of the subtype. Index 0 gives an empty string, and
   * every other entry starts with a space so results can be appended to other text.
   */
  private static final String[] directionText = { "", " Transmit", " Receive", " NA" };
  private static final String[] tcaDirectionText = { "", " Receive", " Transmit" };
  private static final String[] locationText = { "", " FAR", " NEAR", " NA" };
  private static final String[] periodText = { "", " 15MIN", " 1DAY", " ??", " 1HOUR", " ??", " ??", " ??" };

  /**
   * getAiciPort returns these ports of equipment type 97 unchanged. It shifts every other port by
   * AICI_PORT_IN_MIN or PORT_EXT_OUT_MIN.
   */
  static final int AICI_PORT_LOW = 9;
  static final int AICI_PORT_EOW = 10;
  static final int AICI_PORT_DCC_A = 11;
  static final int AICI_PORT_DCC_B = 12;
  static final int AICI_PORT_UDC_A = 15;
  static final int AICI_PORT_UDC_B = 16;
  static final int AICI_PORT_IN_MIN = 19;
  private static final int PORT_EXT_OUT_MIN = 51;

  private static final String  AID_DELIMITER  = "-";

  /**
   * Set from the MULTISHELF feature and read through requireNewCardName.
   */
  private boolean requiredNewCardName;
  /**
   * Runs every derivation once. The decoder receives this partly built object only after AID
   * parsing, so the parsed shelf, slot and port are already set when it is called.
   */
  public EventInfo(INodeModel nodeModel, long currTime, String ctcDate, String neDate,
                   IAlarmMessage alarmMsg, IAlarmDecoder decoder) {
    this.isSonet = true;
    nodeName = nodeModel.getName();
    nodeHostName = nodeModel.getHostName();
    this.nodeModel = nodeModel;

    if(Feature.provides(nodeModel, Feature.MULTISHELF))
        requiredNewCardName = true;
    else 
        requiredNewCardName = false;
    
    // An I/O failure leaves nodeId at -1 and is600 false.
    try  {
      nodeId = nodeModel.getNodeId();
      String neType = nodeModel.getNeType();
      if(neType != null)
        is600 = neType.startsWith("15600");
    }
    catch(AbstractCmsIOException e) { nodeId = -1; }

    // Picks terminology and framing. With no delegate, terms is null and the node counts as SONET;
    // SDH_AU3 asks the protocol type and FTG the framing type. Otherwise the default terminology
    // counts as SONET unless it is the SDH kind, and an I/O error or AbstractMethodError falls
    // back to null terms and SONET.
    try  {
      isSonet = true;
      if (nodeModel.getDelegate()==null) {
        terms = null;
        isSonet = true;
      } else if (Feature.provides(nodeModel, Feature.SDH_AU3)) {
        terms = nodeModel.getTDMTerminology();
        isSonet = nodeModel.getTdmProtocolTypeObj().isSonet();
      } else if (Feature.provides(nodeModel, Feature.FTG)) {
        terms = nodeModel.getTDMTerminology();
        isSonet = nodeModel.getFramingTypeObj().isSonet();
      } else {
        terms = TDMTerminology.getDefault();
        isSonet = !(terms instanceof SDHTDMTerminology);
      }
    }
    catch (sellatix.cms.model.AbstractCmsIOException ioce) {
      if(db.on()) db.println(ioce + ": during construction of EventInfo)");
      terms = null;
      isSonet = true;
    } catch (AbstractMethodError e) {
      terms = null;
      isSonet = true;
     }
    // A zero id is treated as unknown, the same as a failed lookup.
    if(nodeId == 0)
        nodeId = -1;
    
    this.timeStamp = currTime;
    this.ctcDate = ctcDate;
    this.neDate = neDate;

    this.alarmMsg = alarmMsg;

    objectType = alarmMsg.getObject().getType();
    index = alarmMsg.getObject().getIndex();

    state = testState(alarmMsg.getAlarm().getState());

    condition = alarmMsg.getAlarm().getCondition();

    severity = alarmMsg.getAlarm().getSeverity();

    // Service flag 1 means service affecting; any other value, including 0, means not.
    srvAffecting = alarmMsg.getAlarm().getService() == 1;

    // The same feature test later picks which overload computes the TCA location and period.
    if (Feature.provides(nodeModel, Feature.TCA_DIRECTION)) {
        subtypeInt = alarmMsg.getAlarm().getSubtypeInt();
    }
    else {
        subtype = alarmMsg.getAlarm().getSubtype();
    }
    
    data1 = alarmMsg.getAlarm().getDat();
    data2 = alarmMsg.getAlarm().getDat2();
    
    // Must precede parseDataFromAid, whose slot and port helpers read objIdent.
    objIdent = new ObjIdentPortnumEqtype(nodeModel, alarmMsg);

    // Each helper prefers the message accessor and, on AbstractMethodError, reads trailing bytes
    // of the AID char array instead.
    suppressed = computeSuppressed(alarmMsg);
    sequenceNumber =  computeSequenceNumber(alarmMsg);
    correlateNumber = computeCorrelateNumber(alarmMsg);

    newAlm = true;

    char[] strchar;
    strchar = alarmMsg.getObject().getName();
    // Find actual length of aid - sadly must scan for null char
    int aidlen;
    for (aidlen = 0; aidlen < strchar.length && strchar[aidlen] != 0; aidlen++) 
        {}
    // Without a NUL the whole array is used; an array that starts with NUL gives an empty AID, and
    // parseDataFromAid then returns at once.
    tl1Name = new String(strchar, 0, aidlen);

    // Multishelf conditions have condition codes below 1024; without a
    // delegate the alarm is handled like a single shelf condition.
    // Exceptions raised while querying the node are ignored.
    try {
        if (nodeModel.getDelegate()==null || condition >= 1024 ||
            !Feature.provides(nodeModel, Feature.MULTISHELF) ||
            !nodeModel.isMultishelf())
            isMultishelf = false;
        else
            isMultishelf = true;
    } catch(Exception e) {
        isMultishelf = false;
    }
    
    
    // Get things necessary for parsing AID string:
    // entity type and, for some entity types, the detect name

    if (Feature.provides(nodeModel, Feature.EID_REMOVAL)) {
      // A non-transient 41 is folded into 40, so only TRANS events reach the 41 parse branch.
      entityType = alarmMsg.getObject().getEntityType();
      if ((state != EventInfo.TRANS) && (entityType == 41))
        entityType = 40;

      // Detect name is read only for types 13 and 40; every other type leaves it null.
      if ((entityType == 13) || (entityType == 40)) {
        char[] charDetect;
        charDetect = alarmMsg.getObject().getDetectName();
        if ((charDetect != null) && (charDetect.length > 0)) {
          // Find actual length of charDetect - sadly must scan for null char
          int dectLen;
          for (dectLen = 0; dectLen < charDetect.length && charDetect[dectLen] != 0; dectLen++) 
              {}
          detectName = new String(charDetect, 0, dectLen);
        }
      }
    }
    else {
      entityId = alarmMsg.getObject().getEntityId();
      // The unsigned shift keeps the top byte as 0 to 255; for example 0x0D000123 gives 13.
      entityType = entityId >>> 24;
    }
     
    // Needs entityType and isSonet, both set above.
    pathWidth = computePathWidth(alarmMsg);
   
   /*
    * Parse AidString per entity type, and set shelfId, slot, port, stsnumber,
    * vtnumber and ds1number values
    * 
    */

    parseDataFromAid(nodeModel);

    //If the node supports optional alarm fields that are not in the decoder,
    //get the optional code and description, if present, out of the EventInfo
    if (Feature.provides(nodeModel, Feature.OPTIONAL_ALARM_FIELDS)) {
        condCode = alarmMsg.getAlarm().getOptionalName();
        // A code or description of one character or less counts as absent and falls back to the
        // decoder.
        if (condCode.length() <= 1)
            condCode = decoder.getCondCode(nodeModel, this);
        condDesc = alarmMsg.getAlarm().getOptionalDesc();
        if (condDesc.length() <= 1)
            condDesc = decoder.getCondDesc(nodeModel, this);
    }
    else {
        condCode = decoder.getCondCode(nodeModel, this);
        condDesc = decoder.getCondDesc(nodeModel, this);
    }

    // Port name and wavelength are looked up only for a usable port: positive, or zero on
    // zero-based equipment, so the -1 sentinel is skipped.
    if (isValidPortNum(port)) {
      myPortName = getPortNameFor(nodeModel, index);
      if( Feature.provides(nodeModel, Feature.COLOR_DIR_LESS) )
         wavelength = alarmMsg.getObject().getWavelength(); 
      else
         wavelength = getWavelengthFor(nodeModel, index);
    }

    // Runs after parsing, so shelf, slot and port were parsed from the original STS text; only
    // tl1Name changes.
    convertStsToVc4(nodeModel);

    // Must be set before the TCA and alarm helpers below, which all compare it with PM-TCA.
    condShortCode = decoder.getConditionCode(condition);
    TCAMonType = computeTCAConditionCode(nodeModel, decoder);
    if (Feature.provides(nodeModel, Feature.TCA_DIRECTION)) {
      TCALocation = computeTCALocation(getSubTypeInt(), getData1(), getData2());
      TCAPeriod = computeTCAPeriod(getSubTypeInt(), getData1(), getData2());
    }
    else {
      TCALocation = computeTCALocation(getSubType(), getData1(), getData2());
      TCAPeriod = computeTCAPeriod(getSubType(), getData1(), getData2());
    }
    // These always read subtypeInt, which is 0 when TCA_DIRECTION was not provided.
    if (Feature.provides(nodeModel, Feature.ALARM_DIRECTION_LOCATION)) {
        almLocation = computeAlmLocation(getSubTypeInt());
        almDirection = computeAlmDirection(getSubTypeInt());        
    } else {
        almLocation = "";
        almDirection = "";
    }

    if (db.on()) {
      db.println("************************************");
      db.println("Entity Type:" + entityType + " eqType: " + eqType + " AID: " + tl1Name
          + " DetectName: " + detectName);
      db.println("condShortCode: " + condShortCode + " slot: " + getSlot() +
          " port: " + port + " stsNum: " + stsNum + " vtNum: " + vtNum +
          " ringID: " + ringID + " bitsNumber: " + bitsNumber +
          " fanIndex: " + fanIndex + " ds1Num: "  + ds1Num + " ds3Num: " + ds3Num +
          " entHierNum: " + PortHelper.getConcatenatedString(entityHierarchyNum) );
      db.println("condShortCode: " + condShortCode + " condCode: " + condCode
          + " condDesc: " + condDesc + " TCAMonType: " + TCAMonType + " TCALocation: " + TCALocation
          + " TCAPeriod: " + TCAPeriod);
      db.println("************************************");
    }    
  }
 
  /**
   * Variant without a CTC date. ctcDate becomes neDate plus the default zone's short name, in its
   * daylight form when currTime falls in daylight time, and neDate becomes that text with a
   * trailing asterisk.
   */
  public EventInfo(INodeModel nodeModel, long currTime, String neDate, IAlarmMessage alarmMsg,
                   IAlarmDecoder decoder) {
    this(nodeModel, currTime, "", "", alarmMsg, decoder);
    ctcDate = neDate + " " + TimeZone.getDefault().getDisplayName(
        TimeZone.getDefault().inDaylightTime(new java.util.Date(currTime)), TimeZone.SHORT);
    this.neDate = ctcDate + "*";
  }

  // The follow methods check if this event is a correlated event
  private EventInfo correlated;

  /**
   * True once a partner event has been set through setCorrelated.
   */
  public boolean isCorrelated() {
    return (correlated != null);
  }

  public EventInfo getCorrelated() {
    return correlated;
  }

  public void setCorrelated(EventInfo correlated) {
    this.correlated = correlated;
  }

  /**
   * Compute ShelfId for multishelf systems
   */

  private int computeShelfId(String shelfName) {
    // A non-numeric shelf token gives -1.
    return convertStringToInt(shelfName);
  }

  /**
   * This method returns the user provided port name for the given object
   * index.
   * 
   * @param nodeModel
   *          handle to node model to be queried for device user name
   * @param objectIndex
   *          int value indicating the object index for the port
   * @return a String representation of the device user name.
   */
  protected String getPortNameFor(INodeModel nodeModel, int objectIndex) {
    String name = null;
    try {
    	  // Any failure, including an entity that is not a port, is caught and yields null;
    	  // getPortName later turns null into an empty string.
    	  IPortModel portModel = (IPortModel) nodeModel.getEntityTable().getEntityModelByIndex(objectIndex);

        if(null == portModel ) return null;
        else if ( portModel.getInterfaceModel()==null) return null;
        name = portModel.getInterfaceModel().getAlias();
    } catch (Exception aome) {
        if(db.on()) db.println("index 0x" + objectIndex + " is not valid entity");
    }
    return name;
  }

  protected int getWavelengthFor(INodeModel nodeModel, int objectIndex) {
      int wavelength = -1;
      try {
          // Without OCH_TRAIL_PROVISIONING the result stays -1 and needWavelength is left
          // unchanged; entityTypeString must already be parsed for the catch branch to work.
          if ( nodeModel.provides(Feature.OCH_TRAIL_PROVISIONING) ){
              IEntityTableModel entityTable = nodeModel.getEntityTable();
              IPortModel lineModel = (IPortModel) entityTable.getEntityModelByIndex(objectIndex);
              IOpticsChannelModel opticsChannelModel = (IOpticsChannelModel)lineModel.getInterfaceModel();
              wavelength = opticsChannelModel.getActualWaveLength();
          }
      } catch (Exception aome) {          
          // Line wavelength entities still need their wavelength
          if (DWDM_LINEWL.equals(entityTypeString)) {
              needWavelength=true;
          }
      }
      return wavelength;
  }

  /** Helper functions to compute entity specific port, stsNum, vtNum, ds1Num, ds3Num */

  public boolean hasValidStsNum(int entityType) {
    // Entity types whose AID carries an STS number; the same test decides whether pathWidth is
    // read.
    return (entityType == 13 || entityType == 15
        || entityType == 40 || entityType == 41 || 
        entityType == 18); 
  }

  private int computeStsNum(String stsnum) {

    // Returns -1 for other entity types; electrical cards always get 1, whatever the token says.
    int stsNumTmp = UNDEFINED_VALUE;
    if (hasValidStsNum(entityType)) {
      if(isElectricalCard())
        stsNumTmp = getElectricalStsNum();
      else 
        stsNumTmp = convertStringToInt(stsnum);
    } 
    return stsNumTmp;
  }

  /** Valid vtnumber for the given entity type **/
  public boolean hasValidVtNum(int entityType) {
    return (entityType == 40 || entityType == 41);
  }

  private int getDs3StsNum() {
    return 1;
  }

  /** Checks whether the port number is valid for the current equipment type **/
  private boolean isValidPortNum(int portNum) {
    // Examples: 3 is valid, -1 is not, and 0 is valid only when isZeroBasedPort holds.
    boolean valid = false;
    if (portNum == 0){
      valid = isZeroBasedPort();
    } else if (portNum > 0) {
      valid = true;
    }
    return valid;
  }

  protected boolean isZeroBasedPort () {
    // Equipment types whose ports count from zero; computePortNum also shifts six of these eight
    // types.
    return ((getEqType() == 103 ||
             getEqType() == 104 ||
             getEqType() == 102 ||
             getEqType() == 238 ||
             getEqType() == 221 ||
             getEqType() == 105 ||
             getEqType() == 285 ||
             getEqType() == 164
            ));
  }

  protected boolean isElectricalCard() {
    // Equipment types for which computeStsNum fixes the STS number at 1.
    return (eqType == 32
            || eqType == 6
            || eqType == 7
            || eqType == 8
            || eqType == 145
            || eqType == 57
            || eqType == 58
            || eqType == 65
            || eqType == 12
            || eqType == 13);
  }

  private int getElectricalStsNum() {
    return 1;
  }

  private int getElectricalPathWidth() {
    return 1;
  }

  /** Valid ds1 number for the given type **/
  public boolean hasValidDs1Num(int entityType) {
    return (entityType == 4);
  }

  private int computeDS1Num(String ds1num) {
    int ds1Numtmp = UNDEFINED_VALUE;
    // hasValidDs1Num is given eqType here, so the number is kept only when eqType is 4.
    if (hasValidDs1Num(eqType)) {
      ds1Numtmp = convertStringToInt(ds1num);
    }
    return ds1Numtmp;
  }

  /** Valid ds3 number for the given equipment type **/
  public boolean hasValidDs3Num(int eqt) {
    switch (eqt) {
      case 6:
      case 7:
      case 8:
      case 57:
      case 58:
      case 66:
      case 67:
      case 145:
        return true;
      default:
        return false;
    }
  }

  private int computeDS3Num(String ds3num) {

    int ds3Numtmp = UNDEFINED_VALUE;
    if (hasValidDs3Num(eqType)) {
      ds3Numtmp = convertStringToInt(ds3num);
    }
    return ds3Numtmp;
  }
  private int computeWbePort(int sts, int vt) {
    // Example: sts 2 and vt 5 give (2-1)*28+5 = 33.
    return (sts-1) * DS1PERDS3 + vt;
  }

  /**
   * Method which returns the value of entityHierarchyNum if it is present; builds the value if it is not present
   */
  private int[] buildEntityHierarchyNum() {
    int[] entityHierarchyNumCompute = new int[0];
    // Example: with no parsed numbers and port 4 the result is {4}; with port 0 or -1 it is an
    // empty array.
    if (entityHierarchyNum.length > 0) {
      return entityHierarchyNum;
    }

    // if control comes here it means that entity does not have more than one levels in AidString
    if (getPort() > 0) {
      entityHierarchyNumCompute = new int[1];
      entityHierarchyNumCompute[0] = getPort();
    }

    return entityHierarchyNumCompute;
  }

  //compile TCA conditionCode
  private String computeTCAConditionCode(INodeModel nodeModel, IAlarmDecoder decoder){
    // Null unless the short code is PM-TCA; if the decoder lacks the method, the already computed
    // condCode is reused.
    String tcaCondCode = null;

    if (COND_PM_TCA.equals(condShortCode)) {
      try{
        tcaCondCode = decoder.getCondCode(nodeModel, this);
      } catch (AbstractMethodError ame){
        if (db.on()) db.println("Method Not implemented");
        tcaCondCode = this.condCode;
      }
    }
    return tcaCondCode;
  }

  // TCA period is held in bits 8-9 of the subtype
  private String computeTCAPeriod(short subtype, long dat, long dat2) {
    // Example: subtype 0x0100 gives 1, " 15MIN"; the mask keeps the index within 0 to 3.
    int period = (subtype & 0x0300) >> 8;
    return computePeriod(period, dat, dat2);
  }

  private String computeTCAPeriod(int subtype, long dat, long dat2) {
    int period = (subtype & 0x0300) >> 8;

    return computePeriod(period, dat, dat2);
  }

  private String computePeriod(int period, long dat, long dat2) {
    String tcaPeriod = null;

    // Null for conditions other than PM-TCA; dat and dat2 are not read.
    if (COND_PM_TCA.equals(condShortCode)) {
      try{
        tcaPeriod = periodText[period];
      }catch(Exception e){
        if (db.on()) db.println(" Exception when obtaining TCA period");
      }
    }
    return tcaPeriod;
  }

  private String computeTCALocation(short subType, long dat, long dat2) {
    // Bits 6 and 7 of the subtype; 0x0080 gives 2, " NEAR".
    int location = (subType & 0x00C0) >> 6;
    return computeLocation(location, dat, dat2);
  }

  private String computeAlmDirection(int subtypeInt) {
    int direction = 0;
    // Requires condShortCode to be set. For PM-TCA, bits 16-17 index tcaDirectionText, where the
    // value 3 gives an empty string. Otherwise bits 18-19 index directionText; for example 0x80000
    // gives 2, " Receive".
    if (condShortCode.equals(COND_PM_TCA)) {
      direction = (subtypeInt & 0x30000) >> 16;
      if (direction < tcaDirectionText.length)
        return tcaDirectionText[direction];
      else
        return "";
    } else {
      direction = (subtypeInt & 0xc0000) >> 18;
      if (direction < directionText.length)
          return directionText[direction];
      else
          return "";
    }
  }

  private String computeAlmLocation(int subtypeInt) {
    int location = 0;
    // PM-TCA takes bits 6-7 and other conditions bits 16-17; for example 0x20000 gives 2, " NEAR".
    // Every two-bit value fits locationText.
    if (condShortCode.equals(COND_PM_TCA)) {
      location = (subtypeInt & 0x00C0) >> 6;
    } else {
      location = (subtypeInt & 0x30000) >> 16;
    }
    if (location < locationText.length)
      return locationText[location];
    else
      return "";
  }

  private String computeTCALocation(int subTypeInt, long dat, long dat2) {
    int location = (subTypeInt & 0x00C0) >> 6;
    return computeLocation(location, dat, dat2);
  }

  private String computeLocation(int location, long dat, long dat2) {
    String tcaLocation = null;

    if (COND_PM_TCA.equals(condShortCode)) {
      try{
        tcaLocation = locationText[location];
      }catch(Exception e){
        if (db.on()) db.println(" Exception when obtaining TCA location");
      }
    }
    return tcaLocation;
  }

  /** Method which computes paths width: DS3 or STS1 */

  private int computePathWidth(IAlarmMessage alarmMsg) {

    // Non-STS entity types keep -1. For SDH the width is divided by three, so 3 becomes 1 and 1
    // becomes 0.
    int pWidth = UNDEFINED_VALUE;
    try {
      if (hasValidStsNum(entityType)) {
        pWidth = alarmMsg.getObject().getStsWidth();
        if (!isSonet) {
          pWidth = pWidth / 3;
        }
      }
    } catch (AbstractMethodError e) {
      // The fallback takes the low byte of the sixth char from the end of the AID array, without
      // the entity type check.
      char[] strchar;
      strchar = alarmMsg.getObject().getName();
      pWidth = (strchar[strchar.length - 6]) & 255;
    }
    return pWidth;
  }

  /** Method which computes suppressed flag 'S' = Suppressed or 'U' = Unsuppressed */

  private boolean computeSuppressed(IAlarmMessage alarmMsg) {
    boolean pSuppress = false;
    try {
      // 'S' means suppressed and any other flag means not; the fallback checks the fifth char from
      // the end.
      pSuppress = alarmMsg.getAlarm().getSuppressFlag() == 'S'; 
    } catch (AbstractMethodError e) {
      char[] strchar;
      strchar = alarmMsg.getObject().getName();
      pSuppress = strchar[strchar.length - 5] == 'S';
    }      
    return pSuppress; 
  }


  /** Method which computes sequenceNumber */

  private int computeSequenceNumber(IAlarmMessage alarmMsg) {
    int pSequenceNumber = 0;
    try {
      pSequenceNumber = alarmMsg.getSeqNum();
    } catch (AbstractMethodError e) {
      char[] strchar;
      strchar = alarmMsg.getObject().getName();
      // Big-endian from the fourth and third chars from the end; bytes 0x01 and 0x02 give 258.
      pSequenceNumber = ((strchar[strchar.length - 4] & 255) << 8) +
     (strchar[strchar.length - 3] & 255);
    }      
    return pSequenceNumber; 
  }

  /** Method which computes correlateNumber */

  private int computeCorrelateNumber(IAlarmMessage alarmMsg) {
    int pCorrelateNumber = 0;
    try {
      pCorrelateNumber = alarmMsg.getRefNum();
    } catch (AbstractMethodError e) {
      char[] strchar;
      strchar = alarmMsg.getObject().getName();
      // Same packing from the last two chars.
      pCorrelateNumber = ((strchar[strchar.length - 2] & 255) << 8) +
     (strchar[strchar.length - 1] & 255);
    }      
    return pCorrelateNumber; 
  }

  /** Method which computes STATE */

  private char testState(char state1) {
    // Casting 67, 82 and 84 gives 'C', 'R' and 'T', the CLEAR, RAISE and TRANS values; any other
    // input state gives char 0.
    int tidybit = 0;
    if (state1 == 1)
      tidybit = 67;
    else if (state1 == 0)
      tidybit = 82;
    else if (state1 == 2)
      tidybit = 84;
    return (char) tidybit;
  }

  /*****************************************************************************
   * Parses the AID string per entity type and sets shelfId, slot, port,
   * stsNum, vtNum, ds1Num, ringID, bitsNumber and fanIndex
   *****************************************************************************/
  private void parseDataFromAid(INodeModel nodeModel) {
    if (this.tl1Name == null || this.tl1Name.length() <= 0) {
      if (db.on()) db.println("aid (tl1Name) is either null or empty");
      return;
    }

    try {
      // Example: the single-shelf AID "ABC-5-2" with entity type 5 gives entityTypeString "ABC",
      // shelf 1, slot 5, hierarchy {2} and port 2.
      StringTokenizer st = new StringTokenizer(tl1Name,AID_DELIMITER);
      boolean tempBool = false;

      if (st.hasMoreTokens())
        entityTypeString = st.nextToken();

      switch(entityType) {
      
      case 4:
      case 74:
        // These types fill shelf, slot and hierarchy only; the port field is not set here.
        parseEntityHierarchy(st, st.countTokens(), nodeModel);
        break;

      case 5:
      case 6:
      case 10:
      case 14:
      case 17:
      case 19:
      case 22:
      case 24:
      case 26:
      case 29:
      case 30:
      case 32:
      case 33:
      case 45:
      case 50:
      case 53:
      case 54:
      case 56:
      case 57:
      case 59:
      case 62:
      case 63:
      case 64:
      case 66:
      case 70:
      case 71:
      case 73:
      case 75:
      case 76:
      case 77:
      case 78:
      case 79:
      case 82:
      case 88:
      case 90:
      case 97:
      case 99:
      case 100:
      case 131:
      case 132:
      case 133:
      case 135:
      case 136:
        parseEntityHierarchy(st, st.countTokens(), nodeModel);
        // The first hierarchy number doubles as the port; with none, the port is 0.
        port = (entityHierarchyNum.length > 0) ? entityHierarchyNum[0] : 0;
        break;

      case 8:
        shelfId = 1;
        if (isMultishelf && st.hasMoreTokens())
          shelfId = computeShelfId(st.nextToken());

        if ((! isUts6Shelf(shelfId)) && (! isUts2Shelf(shelfId))) {
           // not a UTS shelf: the slot token only refreshes eqType
           if( st.hasMoreTokens())
             computeSlotNum(st.nextToken());
        } else {
           // uts6 or uts2
           slot = EventInfo.UTS_FAN_LOGICAL_SLOT;
        }

        // Only 15600 nodes read a fan index from the token after the slot.
        if (is600) {
           if (st.hasMoreTokens())
              fanIndex = convertStringToInt(st.nextToken());
        }

        break;

      case 13:
      case 15:
      case 18:
      case 20:
      case 47:
      case 68:
      case 69: {
          // The last token is kept for the STS number, except for VFAC on type 13, which gives
          // every token to the hierarchy. Example "ABC-5-2-7": slot 5, hierarchy {2}, port 2, then
          // 7 becomes stsNum for types 13, 15 and 18 (1 on electrical cards) and -1 for the rest.
          int aidEntities = st.countTokens()-1;
          boolean isVfac = (entityType == 13) && entityTypeString.startsWith("VFAC");
          if (isVfac) {
             aidEntities = st.countTokens();
          }
          parseEntityHierarchy(st, aidEntities, nodeModel);
          port = (entityHierarchyNum.length > 0) ? entityHierarchyNum[0] : 0;
          if (st.hasMoreTokens()) {
            // Equipment type 248 reads that last token as the port instead.
            if (getEqType() == 248) {
              port = convertStringToInt(st.nextToken());
            } else {
              stsNum = computeStsNum(st.nextToken());
            }
          }
        }
        break;

      case BITS_OBJECT:
        // BITS on an EXT
        setShelf(st);
        // HACK: Global constants for UTS logical slot number
        if( isUts6Shelf(shelfId) ) {
           // On a UTS6 shelf the next token is the port and doubles as the BITS number. Elsewhere
           // computeBits parses it without stripping a BITS prefix, since stripping applies only
           // to SYNC_EXT_OBJECT.
           slot = EventInfo.UTS_BITS_LOGICAL_SLOT;
           setPort(st);
           bitsNumber = port;
        } else {
           if (st.hasMoreTokens())
              bitsNumber = computeBits(st.nextToken());
        }
        break;

      case SYNC_EXT_OBJECT:
        // SYNC (BITS) on an EXT
        shelfId = 1;
        if (isMultishelf && st.hasMoreTokens())
          shelfId = computeShelfId(st.nextToken());

        if (st.hasMoreTokens()) {
          // A token such as "BITS2" gives 2.
          bitsNumber = computeBits(st.nextToken());
        }
        break;

      case 27:
        setShelf(st);
        // Marks the shelf as read so the shared code below does not consume another token.
        tempBool = true;
        // HACK: Global constants for UTS logical slot number
        if (isUts6Shelf(shelfId))
          slot = EventInfo.UTS_ADC_LOGICAL_SLOT;
        // fall through
      case 28:
      case 42:
      case 43:
        if (! tempBool) {
          // aid contains only shelf number 
          shelfId = 1;
          if (isMultishelf && st.hasMoreTokens())
            shelfId = computeShelfId(st.nextToken());
        }

        if (st.hasMoreTokens()) {
          // Extends the type text with the next token, so "ABC" and "1" become "ABC-1". Port,
          // eqType and slot then come from objIdent and the entity table, not from the AID.
          entityTypeString = entityTypeString + AID_DELIMITER + st.nextToken();
        }
        port = objIdent.getPortNumber();
        eqType = objIdent.getEqType();
        if (nodeModel != null) {
          // Any exception from this lookup ends parsing through the outer catch.
          slot = nodeModel.getEntityTable().getEntityModelByIndex(index).getSlot();
        }
        else db.println("Error: node is null");

        break;

      case 34:
      case 36:
      case 58:
      case 60:
      case 61:
        shelfId = 1;
        if (isMultishelf && st.hasMoreTokens())
          shelfId = computeShelfId(st.nextToken());

        if (st.hasMoreTokens())
          slot = computeSlotNum(st.nextToken());

        // The port comes from the message, not from the AID.
        port = objIdent.getPortNumber();
        break;

      case 35:
        if (st.hasMoreTokens())
          ringID = convertStringToInt(st.nextToken());
        break;

      case 38:
        shelfId = 1;
        if (isMultishelf && st.hasMoreTokens())
          shelfId = computeShelfId(st.nextToken());

        if (st.hasMoreTokens())
          slot = computeSlotNum(st.nextToken());

        if (st.hasMoreTokens())
          port = computePortNum(st.nextToken());

        if (st.hasMoreTokens())
          ds1Num = computeDS1Num(st.nextToken());
        break;

      case 40:
      case 52: {
          int loRawNbr;
          int groupNum = 0;
          shelfId = 1;
          if (isMultishelf && st.hasMoreTokens())
            shelfId = computeShelfId(st.nextToken());
           
          // SDH names carry slot and port directly; VT names carry a hierarchy followed by STS,
          // group and low-order numbers.
          if (entityTypeString.equals("VC12") || entityTypeString.equals("VC11") || entityTypeString.equals("VC3")) {
             if( st.hasMoreTokens() )
                slot = computeSlotNum(st.nextToken());
             if( st.hasMoreTokens() )
                port = computePortNum(st.nextToken());
          } else if( entityTypeString.equals("VT1") || entityTypeString.equals("VT2") ) {
             // Leaves the last three tokens for the STS, group and low-order numbers.
             int tokens = st.countTokens() - 3;
             parseEntityHierarchy(st, tokens, nodeModel);
             eqType = objIdent.getEqType();
             
             // Equipment type 218 takes its port from the message; others take it from the first
             // hierarchy number.
             if( eqType == 218 ) 
                port = objIdent.getPortNumber();
             else
                port = (entityHierarchyNum.length > 0) ? entityHierarchyNum[0] : 0;
             
             if( st.hasMoreTokens() )
                stsNum = computeStsNum(st.nextToken());

             if( st.hasMoreTokens() )
                groupNum = convertStringToInt( st.nextToken() );
             if( st.hasMoreTokens() ) {
                loRawNbr = convertStringToInt( st.nextToken() );
                vtNum = SonetLoNum.GetLoVal(groupNum, loRawNbr, SonetLoNum.NumOfGroups());
                // A zero port falls back to the VT number; equipment type 234 instead derives it
                // with computeWbePort.
                port = (port == 0) ? vtNum : port;
                if( eqType == 234 ) 
                   port = computeWbePort(stsNum, vtNum);
             }
          } else if (entityTypeString.equals("VCM") || entityTypeString.equals("VFAC")) {
             if( st.hasMoreTokens() )
                slot = computeSlotNum(st.nextToken());
             if( st.hasMoreTokens() )
                port = computePortNum(st.nextToken());
          }
        }
        break;

      case 41: {
          int col=1, row=1;
          int groupNum = 0;
          shelfId = 1;
          if (isMultishelf && st.hasMoreTokens())
            shelfId = computeShelfId(st.nextToken());

          if (st.hasMoreTokens())
            slot = computeSlotNum(st.nextToken());

          if (entityTypeString.equals("VCM") || entityTypeString.equals("VFAC")) {
             if( st.hasMoreTokens() )
                port = computePortNum(st.nextToken());
          } else if( entityTypeString.equals("VC12") || entityTypeString.equals("VC11") ) {
             for( int i=0; i < 2 && st.hasMoreTokens(); i++ )
                st.nextToken(); // skip the next two tokens

             if( st.hasMoreTokens() )
                col  = convertStringToInt(st.nextToken());
             
             if( st.hasMoreTokens() )
                row = convertStringToInt(st.nextToken());
             // Example: column 3 and row 2 give (2-1)*7+3 = 10; if both tokens are missing, both
             // stay 1 and the port is 1.
             port = (row-1) * 7 + col;
          } else if( entityTypeString.equals("VT1") ) {
             if( st.hasMoreTokens() )
                stsNum = computeStsNum(st.nextToken());

             if( st.hasMoreTokens() )
                groupNum = convertStringToInt( st.nextToken() );
             if( st.hasMoreTokens() ) {
                vtNum = SonetLoNum.GetLoVal(groupNum, convertStringToInt( st.nextToken() ), SonetLoNum.NumOfGroups());
                port = (port == 0) ? vtNum : port;
                if( eqType == 234 ) 
                   port = computeWbePort(stsNum, vtNum);
             }
          }

          break;
        }

      //uts6/uts2
      // HACK: Global constants for UTS logical slot number
      case 67: {

          setShelf(st);
          // On UTS6 the token A selects power slot A (30) and anything else slot B (32); UTS2
          // shelves always use slot A.
          if( isUts6Shelf(shelfId) ) {
            if( st.hasMoreTokens() ) {
              String tempToken = st.nextToken();
              if ( tempToken.equals("A") ){
                slot = EventInfo.UTS_PWRA_LOGICAL_SLOT;
              } else {
                slot = EventInfo.UTS_PWRB_LOGICAL_SLOT;
              }
            } 
          } else if( isUts2Shelf(shelfId) ){
            slot = EventInfo.UTS_PWRA_LOGICAL_SLOT;
          }
        }
        break;

      case 137:
        shelfId = 1;
        if (isMultishelf && st.hasMoreTokens())
          shelfId = computeShelfId(st.nextToken());

        if (st.hasMoreTokens())
          slot = computeSlotNum(st.nextToken());

        if (st.hasMoreTokens()) {
          // The port number goes only into the hierarchy; the port field stays 0.
          entityHierarchyNum = new int[1];
          entityHierarchyNum[0] = computePortNum(st.nextToken());
        }
        break;

      case 140:
          setShelf(st);
          // HACK: Global constants for UTS logical slot number
          if( isUts6Shelf(shelfId) ) {
             slot = EventInfo.UTS_LCD_LOGICAL_SLOT;
          }
          break;

      case 138: {
          setShelf(st);
          // HACK: Global constants for UTS logical slot number
          if( isUts6Shelf(shelfId) && st.hasMoreTokens() ) {
              // A selects MSISC slot 24 and anything else 26, followed by an optional port that
              // defaults to 1.
              if ( st.nextToken().equals("A") ) {
                 slot = EventInfo.UTS_MSISC_A_LOGICAL_SLOT;
              } else {
                 slot = EventInfo.UTS_MSISC_B_LOGICAL_SLOT;
              }
              setPort(st);
          }
        }
        break;
      
      case 139:
        setShelf(st);
        break;

      default:
        // Other types read only the shelf.
        shelfId = 1;
        if (isMultishelf && st.hasMoreTokens())
          shelfId = computeShelfId(st.nextToken());
        break;
      }

      // Build temp entityHierarchyNum
      entityHierarchyNum = buildEntityHierarchyNum();
    }catch (Exception e) {
      // Any exception ends parsing, keeping whatever fields were set before it and skipping the
      // hierarchy fallback.
      if (db.on()) {
        db.println("Error: Exception while parsing AID");
        db.println("EntityType: " + entityType + " AID: " + tl1Name);
        KDebug.printStackTrace(e);
      }
    }
  } 

  /**
   * countTokens is how many tokens after the type token belong to shelf, slot and hierarchy; shelf
   * and slot use one each, and tokens beyond the count stay in st for the caller.
   */
  private void parseEntityHierarchy(StringTokenizer st, int countTokens, INodeModel nodeModel) {
    if (db.isFineEnabled())
      db.fine("parseEntityHierarchy: token count = " + st.countTokens() + " EntityCnt = " + countTokens);
    shelfId = 1;
    if (isMultishelf && st.hasMoreTokens()) {
      shelfId = computeShelfId(st.nextToken());
      countTokens--;
    }

    // If no slot token remains, entityHierarchyNum keeps its previous value.
    if (st.hasMoreTokens()) {
      slot = computeSlotNum(st.nextToken());
      countTokens--;//this is for the slot we just encountered

      //create a list for the entity hierarchy information
      ArrayList<Integer> list = new ArrayList<>();

      //iterate through entity hierarchy information and create 
      //an arraylist
      for (int i = 0; i < countTokens && st.hasMoreTokens(); i++) {
        String aToken = st.nextToken();
        // Only the last counted token can be dropped this way, and only with POS_ON_MLMR.
        if( Feature.provides(nodeModel, Feature.POS_ON_MLMR) && i == (countTokens-1) &&
            ( aToken.equals("E") || aToken.equals("W") ) ) { // trailing E or W is a port qualifier, not a number
           break;
        } else {
           list.add(convertStringToInt(aToken));
        }
      }

      //create an int array and initialize with the information in list
      entityHierarchyNum = new int[list.size()];
      for (int j = 0; j < list.size(); j++)
        entityHierarchyNum[j] = list.get(j).intValue();
    }

  }

  private void setShelf(StringTokenizer st) {
    shelfId = 1;
    if (isMultishelf && st.hasMoreTokens())
      shelfId = computeShelfId(st.nextToken());
  }

  private void setPort(StringTokenizer st) {
    // The port defaults to 1 when the AID ends here.
    port = 1;
    if( st.hasMoreTokens() )
       port = computePortNum(st.nextToken());
  }
  
  private int computeSlotNum(String aidToken) {
     // A positive slot refreshes eqType from objIdent, and equipment types 21 and 25 then report
     // slot 0. A zero or negative slot leaves eqType as it was.
     int value = convertStringToInt(aidToken);
     // HACK: Global constants for UTS logical slot number
     if( value > 0 ) {
        eqType = objIdent.getEqType();
        if( (eqType == 21 ||
             eqType == 25 ))
           value = 0;
     }
     return value;
  }

  private int computePortNum(String aidToken) {
    // Examples: for types 102 to 105, 221 and 238, 7 becomes 2, 3 becomes 2 and 0 stays 0; for
    // 183, 184, 243 and 282, 12 becomes 2; for 273, 25 becomes 6.
    int tmpPort = convertStringToInt(aidToken);
    switch (getEqType()) {
      case 102:
      case 103:
      case 104:
      case 105:
      case 221:
      case 238:
         if(tmpPort > 0) {
            if(tmpPort >= 5)
               tmpPort -= 5;
            else
               tmpPort -= 1;
         }
         break;
      case 183:
      case 184:
      case 243:
      case 282:
         if(tmpPort >= 11)
            tmpPort = tmpPort - 10;
         break;
      case 273:
         if(tmpPort > AICI_PORT_IN_MIN)
            tmpPort = tmpPort - AICI_PORT_IN_MIN;
         break;
      default:
         break;
    }
    return tmpPort;
  }

  private int computeBits(String bitsNum) {
     // BITS on EXT comes as "BITS1", "BITS2", etc.
     if ((entityType == SYNC_EXT_OBJECT) && 
         (bitsNum != null) && (bitsNum.startsWith("BITS"))) {
       // Keeps only the last character, so "BITS2" gives "2".
       bitsNum = bitsNum.substring(bitsNum.length()-1,bitsNum.length());
     }
     return convertStringToInt(bitsNum);
  }

  private int convertStringToInt(String aidToken) {
    // Null or non-numeric input gives -1 and is logged when debugging is on.
    int tmpAid = UNDEFINED_VALUE;
    try {
      if (aidToken != null)
        tmpAid = Integer.parseInt(aidToken);
    } catch (NumberFormatException e) {
      if (db.on()) {
        db.println("Error: NumberFormatException while parsing "
            + aidToken  + " from " + this.tl1Name + " for EntityType " + this.entityType);
        KDebug.printStackTrace(e);
      }
    }
    return tmpAid;
  }

  /**
   * Renames an STS aid to VC4 on optical cards whose line interface
   * reports medium type 0.
   */
  private void convertStsToVc4(INodeModel nodeModel) {
    switch (eqType) {
      case 28:
      case 29:
      case 30:
      case 61: {
          String aid = tl1Name;
          // Only eqTypes 28, 29, 30 and 61 with an AID starting with "STS" qualify. "STS-1-2"
          // becomes "VC4-1-2" when the line's medium type is 0; the line is read as a TDM line
          // under FTG and as a SONET line otherwise.
          if (aid.substring(0, 3).equals("STS")) {
            IEntityTableModel et = nodeModel.getEntityTable();

            if (et == null)
              return;

            // Lookup errors and failed casts are caught and leave the AID unchanged.
            try {
              IPortModel pm = (IPortModel) et.getEntityModelByIndex(index);
              boolean useVc4;
              if (Feature.provides(nodeModel, Feature.FTG))
                useVc4 = ((ITdmLineModel) pm.getInterfaceModel()).getMediumType() == 0;
              else
                useVc4 = ((ISonetLineModel) pm.getInterfaceModel()).getMediumType() == 0;
              if (useVc4)
                tl1Name = "VC4" + tl1Name.substring(3);

            } catch (AbstractCmsNoSuchEntityException e) {
              if (db.on()) 
                KDebug.printStackTrace(e);

            } catch (AbstractCmsIOException e) {
              if (db.on()) 
                KDebug.printStackTrace(e);

            } catch (Exception e) {
              if (db.on()) 
                KDebug.printStackTrace(e);
            }
          }
        }
        break;
      default:
        break;
    }
  }
 
  // PUBLIC ACCESS METHODS 
  public String getNodeHostName() {
    return nodeHostName; 
  }

  public String getNodeName() {
    return nodeName;
  }

  @Override
  public int getNodeId() { 
    return nodeId;
  }

  public boolean isSonet() { 
    return isSonet;
  }
  public boolean requireNewCardName() {
      return requiredNewCardName;
  }
  public TDMTerminology getTDMTerminology() { 
    return terms;
  }

  public int getEntityId() { 
    return entityId;
  }

  public int getEntityType() { 
    return entityType;
  }

  public boolean isOnMultishelf() {
    return isMultishelf;
  }

  public boolean isMultishelfViewCondition() {
    // True only on a multishelf node whose trimmed AID is exactly SYSTEM.
    return (isMultishelf && getTl1Name().trim().equals("SYSTEM"));
  }

  public int getShelfId() {
    return shelfId;
  }

  public int getSlot() {
    return slot;
  }

  public int getPort() {
    return port;
  }

  public int getWavelength() {
    return wavelength;
  }  

  public void setWavelength(int newWavelength) {
    wavelength = newWavelength;
  }

  /**
   * Tells whether the wavelength of a line wavelength entity could not be
   * read from the node model.
   */
  public boolean needsWavelength() {
      return needWavelength;
  }
  
  public int getRelativePort() {
    // Equipment type 97 maps the port through getAiciPort; others return it as is.
    if (getEqType() == 97)
      return getAiciPort(port);
    else
      return port;
  }

  protected int getAiciPort(int port) {
    int portTmp = 0;

    switch(port) {
      //low|eow|dcc-a|dcc-b|x|x|udc-a|udc-b
      case AICI_PORT_LOW:
      case AICI_PORT_EOW:
      case AICI_PORT_DCC_A:
      case AICI_PORT_DCC_B:
      case AICI_PORT_UDC_A:
      case AICI_PORT_UDC_B:
        portTmp = port;
        break;
      default:
        // Example: port 3 gives 3+19-1 = 21 and port 60 gives 60+51-1 = 110.
        portTmp = (port < PORT_EXT_OUT_MIN) ? port + AICI_PORT_IN_MIN - 1: port + PORT_EXT_OUT_MIN - 1;
    }
    return portTmp;
  }

  public char getState() {
    return state;
  }

  public int getIndex() {
    return index;
  }

  public int getCondition() {
    return condition;
  }

  public String getCondDesc() {
    return condDesc;
  }

  public String getCondCode() {
    return condCode;
  }

  public String getConditionShortCode() {
    return condShortCode;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public int getObjectType() {
    return objectType;
  }

  public int getEqType() {
    return eqType;
  }

  public String getTl1Name() {
    return tl1Name;
  }

  public String getDetectName() {
    return detectName;
  }

  public int getSeverity() {
    return severity;
  }

  public int getPortType() {
    // -1 when the message lacks the accessor.
    short type = -1;
    try {
      type = this.alarmMsg.getObject().getPortType();
    } catch (AbstractMethodError e) {
      if (db.on()) db.println("Abstract Method Error in getPortType()");
    }
    return type;
  }

  public String getDate() {
    // Appends an asterisk to ctcDate; with the shorter constructor this equals neDate.
    return getCtcDate() + "*";
  }

  public String getNeDate() {
    return neDate;
  }

  public String getCtcDate() {
    return ctcDate;
  }

  public boolean getSrvAffecting() {
    return srvAffecting;
  }

  public int getData1() {
    return data1;
  }

  public int getData2() {
    return data2;
  }

  public short getSubType() {
    return subtype;
  }

  public int getSubTypeInt() {
    return subtypeInt;
  }

  public long getSequenceNumber() {
    return sequenceNumber;
  }

  public long getCorrelateNumber() {
    return correlateNumber;
  }

  public boolean getNewAlm() {
    return newAlm;
  }

  public void setState(char aState) {
    this.state = aState;
  }

  public void setNewAlm(boolean newAlm1) {
    newAlm = newAlm1;
  }

  public boolean getSuppressed() {
     return suppressed;
  }

  public int getPathWidth() {
    return pathWidth;
  }

  public int getStsNum() {
    return stsNum;
  }

  public int getVtNum() {
    return vtNum;
  }

  public int getDs1Num() {
    return ds1Num;
  }

  public int getDs3Num() {
    return ds3Num;
  }

  public int getRingID() {
    return ringID;
  }

  public int getFanIndex() {
    return fanIndex;
  }

  public int getBitsNumber() {
    return bitsNumber;
  }

  public String getAlmDirection() {
    return almDirection;
  }

  public String getAlmLocation() {
    return almLocation;
  }

  public String getTCALocation() {
    return TCALocation;
  }

  public String getTCAMonType() {
    return TCAMonType;
  }

  public String getTCAPeriod() {
    return TCAPeriod;
  }

  public String getPortName() {
     return myPortName == null ? "" : myPortName;
  }

  public void setNodeId(int nodeId) {
    this.nodeId = nodeId;
  }

  public void setPortName(String name) {
    this.myPortName = name;
  }
  
  public int[] getEntityHierarchyNum() {
    // Returns the internal array, so a caller's changes to it show up here.
    return entityHierarchyNum;
  }

  @Override
  public String toString() {
    // Node id, index and entity id print in hex, so an unknown -1 shows as ffffffff.
    return ("(Nd:" + getNodeName()) + ";Id:" + Integer.toHexString(nodeId) + ";ix:" + Integer.toHexString(getIndex())
        + ";sh:" + getShelfId() + ";sl:" + getSlot() + ";po:" + getPort() + ";cd:" + getCondCode() + ";st:"
        + getState() + ";sv:" + getSeverity() + ";eq:" + getEqType() + ";pt:" + getPortType() + ";ob:" + objectType
        + ";eid:" + Integer.toHexString(entityId) + ")";
  }

  // Only applies for UTS devices
  // Determine if this shelf is one of the possible uts6 shelf.
  public boolean isUts6Shelf(int shelfId1) {
     // The lookup uses the shelfId field, which every caller here also passes as the argument. It
     // returns true only with NETWORK_EXPLORER and a shelf eqType of 335 or 336.
     if( Feature.provides(this.nodeModel,Feature.NETWORK_EXPLORER) ) {
        IEntityModel shModel = nodeModel.getIChassisModelsInstance().getEntityByShelfId( shelfId);
        int eqType1 = 0;
        if( shModel != null )
           eqType1 = shModel.getEqType();
        if( eqType1 == 335  || eqType1 == 336 )
           return true;
     }
     return false;
  }
  
  // Only applies for UTS devices
  // Determine if this shelf is one of the possible uts2 shelf.
  public boolean isUts2Shelf(int shelfId) {
     if( Feature.provides(this.nodeModel,Feature.NETWORK_EXPLORER) ) {
        // Same lookup; a shelf eqType of 333 or 334 gives true, and a missing shelf gives false.
        IEntityModel shModel = nodeModel.getIChassisModelsInstance().getEntityByShelfId(this.shelfId);
        if( shModel == null )
           return false;
        int eqType = shModel.getEqType();
        if( eqType == 333 || 
            eqType == 334 )
           return true;
     }
     return false;
  }


  /*****************************************************************************
   * All inner classes
   *****************************************************************************/

  class ObjIdentPortnumEqtype {

    int portNumber;
    int eqType;

    ObjIdentPortnumEqtype(INodeModel nodeModel, IAlarmMessage aMessage) {

      // With STSDATA_REMOVAL both values come from the message. Otherwise one short packs them,
      // port in the high byte and eqType in the low, so 0x0312 gives port 3 and eqType 0x12 (18).
      // Masking with 0xFF keeps both in 0 to 255 even when the short is negative.
      if (Feature.provides(nodeModel,Feature.STSDATA_REMOVAL)) {
        portNumber = aMessage.getObject().getPortNumber();        
        eqType = aMessage.getObject().getEqType();
      }
      else {
        short staData = aMessage.getObject().getStsData();
        portNumber = (staData >>> 8) & 0x000000FF;
        eqType = staData & 0x000000FF;
      }
      if (EventInfo.db.on()) 
        EventInfo.db.println("portNumber = " + portNumber + " eqType = " + eqType);
    }

    public int getPortNumber() {
      return portNumber;
    }

    public int getEqType() {
      return eqType;
    }
  } // <--- end inner class definition

  /** for Debugging **/
  private static final KDebug db = new KDebug("EventInfo");

}
