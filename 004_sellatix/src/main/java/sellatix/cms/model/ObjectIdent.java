/*
 * Mutable identifier record for a network object: type, index, entity type, name, equipment and
 * port data, detection id and name, and wavelength. Several accessor pairs are aliases over one
 * field: EntityId over entityType, Sts and Ho width over hoWidth, and Sts and Ho data, which pack
 * portNumber and eqType into one short and unpack it again.
 */
package sellatix.cms.model;

public class ObjectIdent implements IObjectIdent, IFTGMarker {

  protected int type = 0;
  protected int index = 0;
  protected int entityType = 0;

  /**
   * Name arrays are stored as given, not copied, so later changes to the caller's array show
   * through here.
   */
  protected char[] name;

  protected int eqType = 0;
  protected int portNumber = 0;
  protected short hoWidth = 0;
  protected short portType = 0;

  /**
   * No constructor sets this; it stays 0 until setDetectId.
   */
  protected int detectId;
  protected char[] detectName;
  /**
   * Has no setter, so it is fixed at construction: -1 from the nine-argument constructor and 0
   * from the empty one.
   */
  protected int wavelength;

  public ObjectIdent() {
  }

  public ObjectIdent(int type,
                     int index,
                     int entityType,
                     char[] name,
                     int eqType,
                     int portNumber,
                     short hoWidth,
                     short portType,
                     char[] detectName) {

    this(type, index, entityType, name, eqType, portNumber, hoWidth, portType, detectName, -1);

  }

    public ObjectIdent(int type,
                       int index,
                       int entityType,
                       char[] name,
                       int eqType,
                       int portNumber,
                       short hoWidth,
                       short portType,
                       char[] detectName,
                       int wavelength) {

    this.type = type;
    this.index = index;
    this.entityType = entityType;
    this.name = name;
    this.eqType = eqType;
    this.portNumber = portNumber;
    this.hoWidth = hoWidth;
    this.portType = portType;
    this.detectName = detectName;
    this.wavelength = wavelength;
  }

  public int getType() {

    return type;
  }

  public void setType(int type) {

    this.type = type;
  }

  public int getIndex() {

    return index;
  }

  public void setIndex(int index) {

    this.index = index;
  }

  public int getEntityType() {

    return entityType;
  }

  public void setEntityType(int entityTypeValue) {

    entityType = entityTypeValue;
  }

  /**
   * Alias of getEntityType; both pairs read and write entityType.
   */
  public int getEntityId() {

    return entityType;
  }

  public void setEntityId(int entityId) {

    entityType = entityId;
  }

  public char[] getDetectName() {
    return detectName;
  }

  public void setDetectName(char[] detectNameValue) {
    detectName = detectNameValue;
  }

  public char[] getName() {

    return name;
  }

  public void setName(char[] name) {

    this.name = name;
  }

  private short supportForOldGetStsData() {
    //bits: 16      8        0
    //      portNum   eqType
    return (short) ( getPortNumber() << 8 | getEqType() & 0x00FF );
  }

  public short getHoData() {
    return supportForOldGetStsData();
  }

  public short getStsData() {
    return supportForOldGetStsData();
  }

  public short getPortType() {

    return portType;
  }

  private void supportForOldSetStsData(short data) {
    // The short is sign-extended before the shift, but the mask keeps only the high byte. Example:
    // 0x03A5 gives portNumber 3 and eqType 0xA5, and 0xFFA5 gives portNumber 255, so a round trip
    // keeps only the low byte of each field.
    portNumber = ( data >>> 8 ) & 0x00FF;
    eqType = data & 0x00FF;
  }

  public void setHoData(short data) {
    supportForOldSetStsData(data);
  }

  public void setStsData(short data) {
    supportForOldSetStsData(data);
  }

  public void setPortType(short data) {

    portType = data;
  }

  public short getHoWidth() {

    return hoWidth;
  }

  /**
   * Alias of getHoWidth; both width pairs share hoWidth.
   */
  public short getStsWidth() {

    return hoWidth;
  }

  public void setHoWidth(short data) {

    hoWidth = data;
  }

  public void setStsWidth(short data) {

    hoWidth = data;
  }

  public int getDetectId() {
    return detectId;
  }
  public void setDetectId(int detectIdValue) {
    detectId = detectIdValue;
  }

  public int getPortNumber() {
    return portNumber;
  }

  public int getEqType() {
    return eqType;
  }

  public int getWavelength() {
    return wavelength;
  }
}
