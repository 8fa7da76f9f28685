/*
 * Supplies the SONET wording for the same TDM terms, built the same way as the SDH class. An eager
 * shared instance's constructor copies its label arrays into the hidden inherited fields, and
 * staticInitialize sorts the circuit tables and writes them into static fields of TDMTerminology.
 * Each label array has the same length as its SDH counterpart, so one index picks corresponding
 * terms in either standard.
 */
package sellatix.util;

import java.util.Arrays;

public class SONETTDMTerminology
    extends TDMTerminology {
  String[] FrameTerms_ = {"STS 1", "STS 3c"};
  /**
   * The first two positions are empty strings, so those indices give no container name here.
   */
  String[] VirtualContainerTerms_ = {"", "", "VT-6",
      "VT-2", "VT-1.5"};
  String[] VGroupTerms_ = {"VT GROUP", "VC GROUP"};
  String[] CardNames_ = {
      "OC3",
      "OC12",
      "OC48",
      "OC192",
      "XCVT",
      "DS1",
      "DS1N",
      "DS3",
      "DS3N",
      "DS3I",
      "DS3IN",
      "OC12_4",
      "OC3_8",
      "",
      "OC48_16",
      "OC192_4",
      "OC192XFP",
      "",
      "XCVXC",
      "OC192_4_DWDM",
      "DS1_28_DS3_EC1_3",
      "DS1_84_DS3_EC1_3",
      "OC768"
  };

  /**
   * Indices 5 to 8 are empty where the SDH table has BBE, ESR, SESR and BBER; UAS stays at index 9
   * as it does there.
   */
  String[] PmStats_ = {"FC", "CV", "ES", "SES", "SEFS",
      "", "", "", "", "UAS",
      "PPJC-PDET",
      "NPJC-PDET", "PPJC-PGEN", "NPJC-PGEN",
      "PSC", "PSD", "PSC-W", "PSD-W", "PSC-S", "PSD-S", "PSC-R", "PSD-R",
      "LOSS",
      "AISS",
      "SAS",
      "LBC",
      "OPT",
      "OPR",
      "PJCDIFF",
      "PJCS-PDET",
      "PJCS-PGEN"
  };
  String[] PmStatTypes_ = {"S", "L", "LFE", "P", "PFE", "V", "VFE",
      "L", "LFE", "P", "PFE", "", "P", "P"};
  String[] GeneralTerms_ = {"STS", "VT", "Line", "Section",
      "SONET",
      "VTT",
      "VAP",
      "STS",
      "SDCC",
      "PDI-P",
      "LDCC"};
  String[] RingTerms_ = {"UPSR", "BLSR", "APS"};
  String[] PhysicalLinkTerms_ = {"OC3", "OC12", "OC48", "OC192", "OC768"};
  String[] LineCoding_ = {"JBZS", "B8ZS", "HDB3", "AMI", "ZBTSI",
      "B6ZS",
      "B3ZS"};
  String[] LinkPhysicalType_ = {"OC3", "OC12", "OC48", "OC192", "OC768"};
  String[] AddCardType_ = {
      "OCn", "DSn", "Ethernet", "nXP", "OADM", "OSC", "AMPLI", "MD", "WXC", "OTHER", "MESH"
  };
  String[] AddFamilyType_ = {"DWDM"};
  String[] AdminStateTerms_ = {
      "IS", "OOS,DSBLD", "OOS,MT", "IS,AINS", "OOS,OOG"
  };
  String[] ServiceStateTerms_  = {
      "IS-NR","OOS-AU,AINS","OOS-MA,DSBLD","OOS-MA,MT","OOS-MA,LPBK & MT","OOS-AU,AINS & MEA","OOS-AU,AINS & SWDL","OOS-AU,AINS & UEQ","OOS-AU,MEA","OOS-AU,SWDL","OOS-AU,UEQ","OOS-AUMA,MEA & MT","OOS-AUMA,MEA & UAS","OOS-AUMA,MT & UEQ","OOS-AUMA,MT & SWDL","OOS-AUMA,UAS","OOS-AUMA,UAS & UEQ","OOS-MA,DSBLD & OOG","OOS-MA,MT,OOG","OOS-MA,LPBK & MT & OOG","OOS-MA,FLT & MT","OOS-MA,FLT & LPBK & MT","OOS-AU,FLT","OOS-AU,AINS & FLT","OOS-AU,FLT & OOG","OOS-AUMA,FLT & MT","OOS-AUMA,FLT & LPBK & MT","OOS-AUMA,FLT & MT & OOG","OOS-AUMA,FLT & LPBK & MT & OOG","OOS-AU,AINS & FLT & OOG","OOS-MA,FLT & MT & OOG"
      };
  private String[] NonStandardServiceStateTerms_ = {"Up", "Down", "IS", "OOS" ,
   "OOS,DSBLD" , "OOS-AU"};
  /**
   * OOS sits at both index 1 and index 5, and OOS[Partial] at 2 and 6, where the SDH table uses
   * different labels, so the text alone cannot tell those positions apart.
   */
  String[] PrimaryStateTerms_ = {
      "IS", "OOS", "OOS[Partial]","OOS,OOG", "OOS,OOG[Partial]",
      "OOS", "OOS[Partial]",
  };
  String[] NetPartialAdminStateTerms_ = {"OOS-DSBLD-PARTIAL", "OOS-MT-PARTIAL",
      "IS-AINS-PARTIAL", "IS-PARTIAL"};

  /**
   * These type codes differ from SDH (high order 1, low order 2, tunnel 3, aggregate 7); only the
   * Ethernet code 0 is shared.
   */
  public int[] circuitTypes = {
      0, 1, 2,
      3,
      7};
  public int highOrderCircuitType = 1;
  public int lowOrderCircuitType = 2;
  public int tunnelCircuitType = 3;
  public int ethernetCircuitType = 0;
  public int loAggCircuitType = 7;

  /**
   * Size 0 is the only low-order size, and size 1 is the base high-order size. Sorting yields 0,
   * 1, 2, 3, 4, 5, 6, 7, 8, 25, 27, 32.
   */
  public int[] circuitSizes = {
      0,
      1, 2, 3, 7, 4, 27, 8, 25, 5, 32, 6};
  public int[] highOrderCircuitSizes = {
      1, 2, 3, 7, 4, 27, 8, 25, 5, 32, 6
  };
  /**
   * The trailing comma still makes a one-element array.
   */
  public int[] lowOrderCircuitSizes = {0,};
  public int baseHighOrderCircuitSize = 1;
  public int tunnelCircuitSize = 1;
  public int ethernetCircuitSize = 1;
  public int loAggCircuitSize = 1;

  protected static SONETTDMTerminology singleton_ = new SONETTDMTerminology();

  public static SONETTDMTerminology instance() {
    return singleton_;
  }

  protected SONETTDMTerminology() {
    initialize();
  }

  protected void initialize() {
    super.FrameTerms_ = FrameTerms_;
    super.VirtualContainerTerms_ = VirtualContainerTerms_;
    super.VGroupTerms_ = VGroupTerms_;
    super.CardNames_ = CardNames_;
    super.PmStats_ = PmStats_;
    super.PmStatTypes_ = PmStatTypes_;
    super.GeneralTerms_ = GeneralTerms_;
    super.RingTerms_ = RingTerms_;
    super.PhysicalLinkTerms_ = PhysicalLinkTerms_;
    super.LineCoding_ = LineCoding_;
    super.LinkPhysicalType_ = LinkPhysicalType_;
    super.AddCardType_ = AddCardType_;
    super.AddFamilyType_ = AddFamilyType_;
    super.ServiceStateTerms_ = ServiceStateTerms_;
    super.PrimaryStateTerms_ = PrimaryStateTerms_;
    super.AdminStateTerms_ = AdminStateTerms_;
    super.NetPartialAdminStateTerms_ = NetPartialAdminStateTerms_;
    super.NonStandardServiceStateTerms = NonStandardServiceStateTerms_;
    super.ethernetTerm = "STS";
  }

  protected void staticInitialize() {
    Arrays.sort(circuitTypes);
    Arrays.sort(circuitSizes);
    Arrays.sort(highOrderCircuitSizes);
    Arrays.sort(lowOrderCircuitSizes);

    // These are the same TDMTerminology statics the SDH class writes, so the last staticInitialize
    // call decides which standard's codes are in effect.
    TDMTerminology.circuitTypes = circuitTypes;
    TDMTerminology.highOrderCircuitType = highOrderCircuitType;
    TDMTerminology.lowOrderCircuitType = lowOrderCircuitType;
    TDMTerminology.tunnelCircuitType = tunnelCircuitType;
    TDMTerminology.ethernetCircuitType = ethernetCircuitType;
    TDMTerminology.loAggCircuitType = loAggCircuitType;
    TDMTerminology.circuitSizes = circuitSizes;
    TDMTerminology.highOrderCircuitSizes = highOrderCircuitSizes;
    TDMTerminology.lowOrderCircuitSizes = lowOrderCircuitSizes;
    TDMTerminology.baseHighOrderCircuitSize = baseHighOrderCircuitSize;
    TDMTerminology.tunnelCircuitSize = tunnelCircuitSize;
    TDMTerminology.ethernetCircuitSize = ethernetCircuitSize;
    TDMTerminology.loAggCircuitSize = loAggCircuitSize;

    ethernetTerm = "STS";
  }


  public String getTdmHoTerm(int hoIndex) {
    // Every index, including 2, yields STS.
    return "STS";
  }

  public String createPmColumnName(int statType, int stat) {
    String pmStat;
    try {
      if (getPmStatType(statType) == "") {
        pmStat = getPmStat(stat);
      }
      else {
        // The statistic comes first and then the layer, e.g. CV and L give CV-L.
        pmStat = getPmStat(stat) + "-" + getPmStatType(statType);
      }
    }
    catch (Exception e) {
      pmStat = "EMPTY";
    }
    return pmStat;
  }

  public String getBackplaneTerm(boolean capitalized) {
    // Unlike SDH, the flag chooses the case of the first letter.
    return capitalized?"Backplane":"backplane";
  }

  public String getUnitSizedTdmHOTerm() {
    return "STS-1";
  }

  public String getDs1PortStringTerm(int port,int portType){
	    // portType is not consulted. Division by 28 picks the block, e.g. port 30 gives (29-56),
	    // and port 84 or above gives an empty string.
	    switch (port / 28) {
        case 0:   return "(1-28)";
        case 1:   return "(29-56)";
        case 2:   return "(57-84)";
      }
    return "";
   }

}
