package sellatix.cms.model;

/**
 * Mutable holder for one alarm's fields. The two constructors differ only in which subtype field
 * they fill; the other one stays 0.
 */
public class OneAlarmState implements IOneAlarmState {
  protected short condition;
  protected int severity;
  protected int service;
  protected char state;
  protected short subtype;
  protected int subtypeInt;
  protected int dat;
  protected int dat2;
  protected char suppressFlag;
  protected String optionalName;
  protected String optionalDesc;
  /**
   * Creates an alarm state with default values.
   */
  public OneAlarmState() {
	  // Defaults: numeric fields 0, state 'R', suppress flag 'n', and both optional strings empty
	  // rather than null.
	  this((short)0,       // condition
	       0,       // severity
	       0,       // service
	       'R',      // state
	       (short)0,       // subtype
	       0,       // data
	       0,       // data 2
	       'n', // suppress flag
	       "",
	       "");
  }
  /**
   * Sets subtype as a short and leaves subtypeInt at 0.
   */
  public OneAlarmState(short condition, int severity, int service, char state,
                       short subtype, int dat, int dat2, char suppressFlag,
                       String name, String desc) {
    this.condition = condition;
    this.severity = severity;
    this.service = service;
    this.state = state;
    this.subtype = subtype;
    this.dat = dat;
    this.dat2 = dat2;
    this.suppressFlag = suppressFlag;
    this.optionalName = name;
    this.optionalDesc = desc;
  }
  /**
   * Sets subtypeInt and leaves the short subtype at 0; an int argument picks this overload, a
   * short argument picks the one above.
   */
  public OneAlarmState(short condition, int severity, int service, char state,
                       int subtypeInt, int dat, int dat2, char suppressFlag,
                       String name, String desc) {
    this.condition = condition;
    this.severity = severity;
    this.service = service;
    this.state = state;
    this.subtypeInt = subtypeInt;
    this.dat = dat;
    this.dat2 = dat2;
    this.suppressFlag = suppressFlag;
    this.optionalName = name;
    this.optionalDesc = desc;
  }
  /**
   * Get the condition
   * @return short condition value
   */
  public short getCondition() { 
    return condition; 
  }
  /**
   * Set the condition
   * @param condition
   */
  public void setCondition(short condition) {
    this.condition = condition;
  }
  /**
   * Get the severity
   * @return int severity value
   */
  public int getSeverity() { 
    return severity; 
  }
  /**
   * Set the severity
   * @param severity
   */
  public void setSeverity(int severity) {
    this.severity = severity;
  }
  /**
   * Get the service
   * @return int service value
   */
  public int getService() { 
    return service; 
  }
  /**
   * Set the service
   * @param service
   */
  public void setService(int service) {
    this.service = service;
  }
  /**
   * Get the state
   * @return char state value
   */
  public char getState() { 
    return state; 
  }
  /**
   * Set the state
   * @param s
   */
  public void setState(char s) {
    this.state = s;
  }
  /**
   * Get the subtype
   * @return short subtype value
   */
  public short getSubtype() { 
    return subtype; 
  }
  /**
   * Kept separate from getSubtype; neither setter updates the other field, so callers must read
   * the one that was filled.
   */
  public int getSubtypeInt() {
    return subtypeInt;
  }
  /**
   * Set the subtype
   * @param st
   */
  public void setSubtype(short st) {
    subtype = st;
  }
  public void setSubtypeInt(int subtypeInt) {
    this.subtypeInt = subtypeInt;
  }
  /**
   * Gets the data
   * @return int data value
   */
  public int getDat() { 
    return dat; 
  }
  /**
   * Sets the data value
   * @param dat
   */
  public void setDat(int dat) {
	  this.dat = dat;
  }
  /**
   * Get second data value
   * @return int data2 value
   */
  public int getDat2() { 
    return dat2; 
  }
  /**
   * Set the second data value
   * @param dat2
   */
  public void setDat2(int dat2) {
    this.dat2 = dat2;
  }
  /**
   * Get the suppress flag
   * @return char suppress flag
   */
  public char getSuppressFlag() { 
    return suppressFlag; 
  }
  /**
   * Set the suppress flag
   * @param f
   */
  public void setSuppressFlag(char f) {
    this.suppressFlag = f;
  }
  public String getOptionalName() {
    return optionalName;
  }
  public void setOptionalName(String name) {
    optionalName = name;
  }
  public String getOptionalDesc() {
    return optionalDesc;
  }
  public void setOptionalDesc(String desc) {
    optionalDesc = desc;
  }
}
