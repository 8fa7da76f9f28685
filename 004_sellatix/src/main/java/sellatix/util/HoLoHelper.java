/*
 * Builds display strings for ho/lo numbers and converts lo numbers between flat and group form.
 * Each display method picks a formatter by getFramingType(): 0 goes to the Sonet formatters, 1 to
 * SdhAu4 and 2 to SdhAu3, and any other value yields null. The slash form uses short labels, while
 * the colon and comma forms use long ones. The separator is written between the ho and lo parts
 * and is also passed to the SdhAu4 lo formatter, which places it between the lo parts. The group
 * conversions pass each framing type's group count to AbstractLoNum.
 */
package sellatix.util;

/** 
 * All methods are class methods.  This helper class has utility methods for ho/lo 
 * numbers.  E.g. it converts a pair of ho/lo numbers and returns them in string format.
 */
public class HoLoHelper
{
  private HoLoHelper() {}                                   // not supposed to be instantiated
  
  /**
   * These constants index both LoNumStrings and LoNumShortStrings, so the two arrays must keep the
   * same order.
   */
  public static final int VT = 0, VC3 = 1, TUG3 = 2, TUG2 = 3, VC11 = 4, VC12 = 5;   // indexes into the Lo number string arrays

  public static String[] LoNumStrings   = { "VT ", "VC3 ", "TUG3 ", "TUG2 ", "VC11 ", "VC12 " };
  public static String[] LoNumShortStrings   = { "V ", "vc3-", "tug3-", "tug2-", "vc11-", "vc12-" };
  public static String sdhAu4HoLongString = "VC4";
  public static String sdhAu4HoShortString = "vc4-";
  public static String sdhAu3HoLongString = "VC3";
  public static String sdhAu3HoShortString = "vc3-";

  public static String getSlashSeparatedDisplay(IHoLoNum ho_lo_name)
  {
    StringBuffer result = new StringBuffer();
    
    IHoNum honum = ho_lo_name.getHoNum();
    ILoNum lonum = ho_lo_name.getLoNum();
  
    // Only the ho and lo parts are read here; the formatting is done by the two-argument overload.
    return getSlashSeparatedDisplay(honum, lonum);
  }
  
  /**
   * A null part is left out, but the separator is always written. A null lonum therefore gives the
   * ho text followed by a slash, and both parts null give just the slash.
   */
  public static String getSlashSeparatedDisplay(IHoNum honum, ILoNum lonum)
  {
    StringBuffer result = new StringBuffer();
    final String CONST_BIT_STRING = "/";
    boolean iUseShortForm = true;
    
    // To prevent mixing of HO elements and LO elements, it is not so good to ask IHoLo's toString() method
    if(honum != null)
      result.append(getDisplay(honum, iUseShortForm));
    // Always put character between
    result.append(CONST_BIT_STRING);
    // For a framing type outside 0 to 2, getDisplay returns null, and StringBuffer.append writes
    // that as the text null.
    if(lonum != null)
      result.append(getDisplay(lonum, CONST_BIT_STRING, iUseShortForm));
    return result.toString();      
  }
  
  /**
   * Same layout as the slash form, but with long labels and a colon. For example, an SdhAu4 lo
   * with TUG3 1, TUG2 2 and VC12 3 shows as TUG3 1:TUG2 2:VC12 3 after the colon that ends the ho
   * part.
   */
  public static String getColonSeparatedDisplay(IHoLoNum ho_lo_name)
  {
    StringBuffer result = new StringBuffer();
    final String CONST_BIT_STRING = ":";
    boolean iUseShortForm = false;
    
    IHoNum honum = null;
    ILoNum lonum = null;

    // To prevent mixing of HO elements and LO elements, it is not so good to ask IHoLo's toString() method
    honum = ho_lo_name.getHoNum();
    lonum = ho_lo_name.getLoNum();
    
    if(honum != null)
      result.append(getDisplay(honum, iUseShortForm));
    // Always put character between
    result.append(CONST_BIT_STRING);
    if(lonum != null)
      result.append(getDisplay(lonum, CONST_BIT_STRING, iUseShortForm));
    return result.toString();      
  }
  
  /**
   * Identical to getColonSeparatedDisplay except for the comma separator.
   */
  public static String getCommaSeparatedDisplay(IHoLoNum ho_lo_name)
  {
    StringBuffer result = new StringBuffer();
    final String CONST_BIT_STRING = ",";
    boolean iUseShortForm = false;
    
    IHoNum honum = null;
    ILoNum lonum = null;

    // To prevent mixing of HO elements and LO elements, it is not so good to ask IHoLo's toString() method
    honum = ho_lo_name.getHoNum();
    lonum = ho_lo_name.getLoNum();
    
    if(honum != null)
      result.append(getDisplay(honum, iUseShortForm));
    // Always put character between
    result.append(CONST_BIT_STRING);
    if(lonum != null)
      result.append(getDisplay(lonum, CONST_BIT_STRING, iUseShortForm));
    return result.toString();      
  }
  
//-----------------------------------------------------------------------
// HoNum's getDisplayString() method
//-----------------------------------------------------------------------

  public static String getDisplay(IHoNum ho_name, boolean use_short_form)
  {
    String ho_string = null;
    if(ho_name != null)
    {
      // A type not in 0 to 2 leaves ho_string null, just as a null ho_name does.
      if(ho_name.getFramingType() == 0)
        ho_string = getSonetHoString(ho_name, use_short_form);
      else if(ho_name.getFramingType() == 1)
        ho_string = getSdhAu4HoString(ho_name, use_short_form);
      else if(ho_name.getFramingType() == 2)
        ho_string = getSdhAu3HoString(ho_name, use_short_form);
    }
    return ho_string;      // If ho_name is already null, just return null
  }

  public static String getDisplay(IHoNum ho_name, boolean use_short_form, int framing)
  {
    // ho_name must not be null here. When its framing differs from the requested one, its idl ho
    // number is rebuilt under the requested framing through HoLoFactory.idlSts2HoNum, and that
    // result is displayed.
    if(ho_name.getFramingType()==framing)
      return getDisplay(ho_name, use_short_form);
    return getDisplay(HoLoFactory.idlSts2HoNum(framing, ho_name.getIdlHoNum()), use_short_form);
  }
  
//-----------------------------------------------------------------------
// LoNum's getDisplayString()
//-----------------------------------------------------------------------

  public static String getDisplay(ILoNum lonum, String printdelimiter, boolean use_short_form)
  {
    String loname = null;
    if(lonum != null)
    {
      // Only the SdhAu4 and SdhAu3 formatters receive the delimiter; the Sonet form always puts a
      // hyphen between its two numbers.
      switch(lonum.getFramingType())
      {
        case 0:
          loname = getSonetLoString(lonum, use_short_form);
          break;
        case 1:
          loname = getSdhAu4LoString(lonum, printdelimiter, use_short_form);
          break;
        case 2:
          loname = getSdhAu3LoString(lonum, printdelimiter, use_short_form);
          break;
        default:
          break;
      }
    }
    return loname;
  }
  
//-----------------------------------------------------------------------
// General utility
//-----------------------------------------------------------------------

  protected static String getSonetHoString(IHoNum ho_name, boolean use_short_form)      // STS-n/AU-4-M string is ambiguous between SDH and SONET and is implemented individually.
                                                                                      // STS1 naming is standard so this is implemented here.
  {
    final String CONST_STRING_SEPARATOR = " ";
    StringBuffer result = new StringBuffer();
    if(ho_name == null)
      return result.toString();
    TDMTerminology tdm_terminology_obj = SONETTDMTerminology.instance();
    // The cast requires a SonetHoNum. The label is general term 0 of the Sonet terminology; the
    // short form keeps only its first character, and neither form adds a separator before the
    // number.
    String ho_number = ((SonetHoNum)ho_name).toString();
    String head_string = tdm_terminology_obj.getGeneralTerms(0);
    if(use_short_form)
      result.append(head_string.charAt(0));
    else
      result.append(head_string);
    result.append(ho_number);
    return result.toString();
  }
  
  protected static String getSdhAu4HoString(IHoNum ho_name, boolean use_short_form)
  {
    final String CONST_STRING_SEPARATOR = " "; // separates the head string and the corresponding number
    StringBuffer result = new StringBuffer();
    if(ho_name == null)
      return result.toString();
    String ho_number = ho_name.toString();
    // The long form writes VC4 followed by a space before the number, and the short form writes
    // vc4- with no space.
    if(use_short_form)
    {
      result.append(sdhAu4HoShortString);
    }
    else
    {
      result.append(sdhAu4HoLongString);
      result.append(CONST_STRING_SEPARATOR);
    }
    result.append(ho_number);
    return result.toString();
  }
  
  protected static String getSdhAu3HoString(IHoNum ho_name, boolean use_short_form)
  {
    final String CONST_STRING_SEPARATOR = " "; // separates the head string and the corresponding number
    StringBuffer result = new StringBuffer();
    if(ho_name == null)
      return result.toString();
    // Same pattern as the AU4 form, with VC3 plus a space or vc3- as the label.
    if(use_short_form)
    {
      result.append(sdhAu3HoShortString);
    }
    else
    {
      result.append(sdhAu3HoLongString);
      result.append(CONST_STRING_SEPARATOR);
    }
    result.append(ho_name.toString());
    return result.toString();
  }
  
  protected static String getSonetLoString(ILoNum lonum, boolean use_short_form)
  {
    final String CONST_STRING_SEPARATOR = " ";
    StringBuffer result = new StringBuffer();
    if(lonum == null)
      return result.toString();
    SonetLoNum sonet_lonum = (SonetLoNum) lonum;
    // The short form keeps only the V of the VT label. For example, group 3, number 2 gives VT 3-2
    // in long form and V3-2 in short form.
    if(use_short_form)
      result.append(LoNumStrings[HoLoHelper.VT].charAt(0));
    else
      result.append(LoNumStrings[HoLoHelper.VT]);
    result.append(sonet_lonum.getGroupNum()+"-"+sonet_lonum.getNumInGroup());
    return result.toString();
  }
  
  protected static String getSdhAu4LoString(ILoNum lonum, String bit_string, boolean use_short_form)
  {
    StringBuffer result = new StringBuffer();
    SdhAu4LoNum sdh_lonum = null;
    
    String[] string_array;
    if(use_short_form)
      string_array = LoNumShortStrings;
    else
      string_array = LoNumStrings;
    
    if(lonum == null)
      return result.toString();
    sdh_lonum = (SdhAu4LoNum) lonum;
    
    // A VC3 lo number prints alone, for example vc3-2 in short form. Otherwise the value of
    // getVc3() is labelled TUG3, followed by TUG2 and then either VC11 or VC12, with bit_string
    // between the parts.
    if(sdh_lonum.isVc3Num())
    {
      // VC3-M
      result.append(string_array[VC3]);
      result.append(sdh_lonum.getVc3());
    }
    else
    {
      result.append(string_array[TUG3]);
      result.append(sdh_lonum.getVc3());
      result.append(bit_string);
      result.append(string_array[TUG2]);
      result.append(sdh_lonum.getTug2());
      result.append(bit_string);
      if(sdh_lonum.isVc11Num())
      {
        // VC11-M
        result.append(string_array[VC11]);
        result.append(sdh_lonum.getVc11());
      }
      else
      {
        result.append(string_array[VC12]);
        result.append(sdh_lonum.getVc12());
      }
    }
    return result.toString();
  }
  
  protected static String getSdhAu3LoString(ILoNum lonum, String bit_string, boolean use_short_form)
  {
    return null;
  }
  
// This helper function returns the # of groups in a given LoNum
  protected static int NumOfGroups(int iFramingType)
  {
    // Starts at 0, so an unknown framing type passes a group count of 0 to the AbstractLoNum
    // calls.
    int numofgroups = 0;
    switch(iFramingType)
    {
      case 0:
        numofgroups = SonetLoNum.NumOfGroups();
        break;
      case 1:
        numofgroups = SdhAu4LoNum.NumOfGroups();
        break;
      case 2:
        numofgroups = SdhAu3LoNum.NumOfGroups();
        break;
      default:
        break;
    }
    return numofgroups;
  }
  
  public static short getGroupNum(int iFramingType, short idlLoNum)
  {
    // Splits a flat idl lo number into its group number using the framing's group count;
    // getNumInGroup gives the other half, and getFlatNum puts the two back together. Each int
    // result is narrowed to short.
    return (short) AbstractLoNum.GetGroupNum(idlLoNum, NumOfGroups(iFramingType));
  }
  
  public static short getNumInGroup(int iFramingType, short idlLoNum)
  {
    return (short) AbstractLoNum.GetNumInGroup(idlLoNum, NumOfGroups(iFramingType));
  }
  
  public static short getFlatNum(int iFramingType, short iGroupNum, short iNumInGroup)
  {
    return (short) AbstractLoNum.GetLoVal(iGroupNum, iNumInGroup, NumOfGroups(iFramingType));
  }
}
