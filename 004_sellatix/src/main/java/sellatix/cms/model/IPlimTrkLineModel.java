/*
 * Extends the interface and optics channel models with trunk line settings: OTN status, FEC mode,
 * SD and SF BER levels, TTI strings, mapping type and connection id, plus FRR attributes. Most
 * accessors throw NoSuchInterface or WrongInterfaceType, so callers must handle a port that is
 * gone or of another kind.
 */
package sellatix.cms.model;

public interface IPlimTrkLineModel
  extends IInterfaceModel, IOpticsChannelModel
{
  // ---- OTN ----
  public boolean getOTNStatus()
      throws NoSuchInterface,
             WrongInterfaceType;

  public int getFECModeValue()
      throws NoSuchInterface,
             WrongInterfaceType;

  /**
   * getOTNSdBerLevel returns a short and setOTNSdBerLevel takes one, but setOTNData takes its
   * Sdbler argument as an int, so a value accepted there may not fit the short form.
   */
  public short getOTNSdBerLevel()
      throws NoSuchInterface,
             WrongInterfaceType;

  public short getOTNSfBerLevel()
      throws NoSuchInterface,
             WrongInterfaceType;

  public String getTTIExpected()
      throws NoSuchInterface,
             WrongInterfaceType;

  public void setTTIExpected( String tti )
      throws NoSuchInterface,
             WrongInterfaceType;

  public String getTTITransmitted()
      throws NoSuchInterface,
             WrongInterfaceType;

  public int getLmpId();

  public void setTTITransmitted( String tti )
      throws NoSuchInterface,
             WrongInterfaceType;

  /**
   * setOTNData sets the enable flag, FEC mode, SD level and mapping in one call. setOTNStatus,
   * setFECModeValue, setOTNSdBerLevel and setMappingType set the same items one at a time, each
   * with its own list of exceptions.
   */
  public void setOTNData(boolean Enable, int FecMode, int Sdbler, int Otn)
           throws NoSuchInterface, WrongInterfaceType, DetailedConfigError;

  // FRR
  public void setFrrAttributes(int index, String collCertId, String frrCertId,
                               String collPStp, String frrPStp)
           throws NoSuchInterface;

  /**
   * Both thresholds lists come back as Object arrays, so callers must cast each element to its
   * real type.
   */
  public Object []getTriggerThresholdsList();
  public Object []getRevertThresholdsList();
  public void setOTNStatus( boolean Enable)
      throws NoSuchInterface,
             WrongInterfaceType, DetailedConfigError, AbstractCmsNoSuchEntityException, ProvisionError;
public void setFECModeValue(int FecMode)
     throws NoSuchInterface, WrongInterfaceType,
            DetailedConfigError, AbstractCmsNoSuchEntityException;


 public void setMappingType(int Otn)
      throws NoSuchInterface, WrongInterfaceType, DetailedConfigError;

 public void setOTNSdBerLevel(short Sdbler)
      throws NoSuchInterface, WrongInterfaceType, ConfigError;

 public int getMappingTypeValue()
      throws NoSuchInterface,
             WrongInterfaceType;
 
 public String getConnectionId()
     throws NoSuchInterface,
            WrongInterfaceType;

 public void setConnectionId( String connid )
     throws NoSuchInterface,
            WrongInterfaceType;

}
