/*
 * Supplies the SDH wording for TDM network terms through one eagerly created shared instance.
 * Construction runs initialize, which copies each of this class's label arrays into the same-named
 * inherited fields, so code working through the parent sees SDH text; the parent then holds
 * references to these very arrays. A separate staticInitialize step sorts the circuit type and
 * size tables in place. It then writes them, with the single type and size codes, into static
 * fields of TDMTerminology. The remaining methods return fixed SDH labels or derive them from
 * numeric codes.
 */
package sellatix.util;

import java.util.Arrays;

public class SDHTDMTerminology
  extends TDMTerminology {
  /**
   * Each label array hides a TDMTerminology field of the same name, and the SONET class declares
   * arrays of the same lengths, so an index selects corresponding entries in both standards.
   */
  String[] FrameTerms_ = {"", "STM 1"};
  String[] VirtualContainerTerms_ = {"VC-4", "VC-3", "VC-2", "VC-12", "VC-11"};
  String[] VGroupTerms_ = {"VT GROUP", "VC GROUP"};
  /**
   * The trailing =N notes match codes that getEqType maps to the same names, e.g. 85 gives STM4_4.
   */
  String[] CardNames_ = {
                        "STM1", //=9
                        "STM4", //=10
                        "STM16", //=11
                        "STM64", //=60
                        "XCVXL",
                        "E1",
                        "E1N",
                        "E3",
                        "E3N",
                        "DS3I",
                        "DS3IN",
                        "STM4_4", //=85
                        "STM1_8", //=106
                        "STM1E",
                        "STM16_16", //=87
                        "STM64_4", //=86
                        "STM64XFP",
                        "DS1I",
                        "XCVXC",
                        "STM64_4_DWDM",
                        "E1_21_E3_DS3_3",
                        "E1_63_E3_DS3_3",
                        "STM256"
  };
  /**
   * Holds 31 statistic labels, and position matters: the SONET table keeps its counterparts at the
   * same indices, e.g. UAS at 9 and LOSS at 22.
   */
  String[] PmStats_ = {
                      "FC", "EB", "ES", "SES", "OFS", "BBE",
                      "ESR", "SESR", "BBER", "UAS", "PPJC-PDET"
                      , "NPJC-PDET", "PPJC-PGEN", "NPJC-PGEN", "PSC",
                      "PSD", "PSC-W", "PSD-W", "PSC-S", "PSD-S", "PSC-R",
                      "PSD-R", "LOSS", "AISS", "SAS", "LBC", "OPT", "OPR",
                      "PJCDIFF", "PJCS-PDET", "PJCS-PGEN"};
  /**
   * Layer prefixes used when building PM column names; index 11 is the one empty entry, and HP
   * occurs at indices 3, 9, 12 and 13.
   */
  String[] PmStatTypes_ = {
                          "RS", "MS", "MSFE", "HP", "HPFE", "LP",
                          "LPFE", "L", "LFE", "HP", "PFE", "", "HP", "HP"};

  String[] GeneralTerms_ = {"VC4", "VC LO", "Multiplex Section"
                           , "Regeneration Section", "SDH", "VCT"
                           , "VCA", "AU4/VC4", "RS-DCC", "PDI", "MS-DCC"};
  String[] RingTerms_ = {"SNCP", "MS-SPRing", "MSP-LINEAR"};
  String[] PhysicalLinkTerms_ = {"STM1", "STM4", "STM16", "STM64", "STM256"};
  String[] LineCoding_ = {"JBZS", "B8ZS", "HDB3", "AMI", "ZBTSI", "B6ZS", "B3ZS"};
  String[] LinkPhysicalType_ = {"STM1", "STM4", "STM16", "STM64", "STM256"};
  String[] AddCardType_ = {
                          "STMn", "DSn/En", "Ethernet", "nXP", "OADM", "OSC",
                          "AMPLI", "MD", "WXC", "OTHER", "MESH"
  };
  String[] AddFamilyType_ = {"DWDM"};
  String[] AdminStateTerms_ = {
                              "unlocked", "locked, disabled", "locked, maintenance",
                              "unlocked, automaticInService",
                              "locked, outOfGroup"
  };
  String[] ServiceStateTerms_ = {
                                "unlocked-enabled",
                                "unlocked-disabled, automaticInService",
                                "locked-enabled, disabled", "locked-enabled, maintenance",
                                "locked-enabled, loopback & maintenance",
                                "unlocked-disabled, automaticInService & mismatchOfEquipment",
                                "unlocked-disabled, automaticInService & softwareDownload",
                                "unlocked-disabled, automaticInService & notInstalled",
                                "unlocked-disabled, mismatchOfEquipment",
                                "unlocked-disabled, softwareDownload",
                                "unlocked-disabled, notInstalled",
                                "locked-disabled, mismatchOfEquipment & maintenance",
                                "locked-disabled, mismatchOfEquipment & unassigned",
                                "locked-disabled, maintenance & notInstalled",
                                "locked-disabled, maintenance & softwareDownload",
                                "locked-disabled, unassigned",
                                "locked-disabled, unassigned & notInstalled",
                                "locked-enabled, disabled & outOfGroup",
                                "locked-enabled, maintenance & outOfGroup",
                                "locked-enabled, loopback & maintenance & outOfGroup",
                                "locked-enabled, failed & maintenance",
                                "locked-enabled, failed & loopback & maintenance",
                                "unlocked-disabled, failed",
                                "unlocked-disabled, automaticInService & failed",
                                "unlocked-disabled, failed & outOfGroup",
                                "locked-disabled, failed & maintenance",
                                "locked-disabled, failed & loopback & maintenance",
                                "locked-disabled, failed & maintenance & outOfGroup",
                                "locked-disabled, failed & loopback & maintenance & outOfGroup",
                                "unlocked-disabled, automaticInService & failed & outOfGroup",
                                "locked-enabled, failed & maintenance & outOfGroup"
  };
  /**
   * This array is private, unlike its neighbours, and initialize copies it into an inherited field
   * whose name lacks the trailing underscore.
   */
  private String[] NonStandardServiceStateTerms_ = {"Up", "Down", "unlocked", "locked"
                                                   , "locked, disabled", "unlocked-disabled"};
  String[] PrimaryStateTerms_ = {
                                "unlocked", "locked", "locked[Partial]", "locked, outOfGroup"
                                , "locked, outOfGroup[Partial]"
                                , "unlocked-disabled", "unlocked-disabled[Partial]"
  };
  String[] NetPartialAdminStateTerms_ = {"locked, disabled-PARTIAL", "locked, maintenance-PARTIAL",
                                        "unlocked, automaticInService-PARTIAL", "unlocked-PARTIAL"};

  /**
   * There is one code per named type below: Ethernet 0, high order 4, low order 5, tunnel 6 and
   * low-order aggregate 8.
   */
  public int[] circuitTypes = {
                              0, 4, 5,
                              6,
                              8
  };
  public int highOrderCircuitType = 4;
  public int lowOrderCircuitType = 5;
  public int tunnelCircuitType = 6;
  public int ethernetCircuitType = 0;
  public int loAggCircuitType = 8;

  /**
   * This is the union of the low- and high-order size lists, in unsorted order. staticInitialize
   * sorts all three in place, e.g. the high-order list becomes 12, 13, 14, 15, 16, 17, 18, 26, 28,
   * 33.
   */
  public int[] circuitSizes = {
                              9, 10, 11, 12, 13, 14, 15, 28, 16, 26, 17, 33, 18
  };
  public int[] highOrderCircuitSizes = {
                                       12, 13, 14, 15, 28, 16, 26, 17, 33, 18
  };
  public int[] lowOrderCircuitSizes = {
                                      9, 10, 11
  };
  /**
   * Size 12 is the first high-order size and is also the size used for tunnel, Ethernet and
   * low-order aggregate circuits.
   */
  public int baseHighOrderCircuitSize = 12;
  public int tunnelCircuitSize = 12;
  public int ethernetCircuitSize = 12;
  public int loAggCircuitSize = 12;

  /**
   * Created during class initialization; instance field initializers run before the constructor
   * body, so initialize sees filled arrays.
   */
  protected static SDHTDMTerminology singleton_ = new SDHTDMTerminology();

  public static SDHTDMTerminology instance() {
    return singleton_;
  }

  protected SDHTDMTerminology() {
    initialize();
  }

  protected void initialize() {
    // Every line needs super. because the same-named subclass field hides the inherited one; a
    // bare name would assign the field to itself.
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
    // The Ethernet term is set here and again in staticInitialize, so either path leaves it as
    // HOP.
    super.ethernetTerm = "HOP";

  }

  protected void staticInitialize() {
    // Sorting works in place on this instance's own arrays, so the public fields above change
    // order as well.
    Arrays.sort(circuitTypes);
    Arrays.sort(circuitSizes);
    Arrays.sort(highOrderCircuitSizes);
    Arrays.sort(lowOrderCircuitSizes);

    // These static fields of TDMTerminology are also written by the SONET class, so whichever
    // staticInitialize runs last decides the values every caller sees.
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

    ethernetTerm = "HOP";
  }

  public String getTdmHoTerm(int hoIndex) {
    // Only index 2 selects VC3; every other index, including 0 and negatives, yields VC4.
    String s = "VC4";
    if (hoIndex == 2) {
      s = "VC3";
    }
    return s;
  }

  public String createPmColumnName(int statType, int stat) {
    String pmStat;
    try {
      // The test matches the "" literal by reference, so a type label that is that literal
      // produces just the statistic name.
      if (getPmStatType(statType) == "") {
        pmStat = getPmStat(stat);
      }
      else {
        // The type comes first and then the statistic, e.g. RS and ES give RS-ES; the SONET class
        // uses the opposite order.
        pmStat = getPmStatType(statType) + "-" + getPmStat(stat);
      }
    }
    catch (Exception e) {
      // An exception from either lookup is not propagated; the column name becomes EMPTY instead.
      pmStat = "EMPTY";
    }
    return pmStat;
  }

  public String getEqType(int eqCode) {
    // Codes without a case leave s null, so callers get null rather than an empty string, e.g. 28
    // gives STM1_PORT but 12 gives null.
    String s = null;
    switch (eqCode) {
      case 9:
        s = "STM1";
        break;
      case 10:
        s = "STM4";
        break;
      case 11:
        s = "STM16";
        break;
      case 28:
        s = "STM1_PORT";
        break;
      case 29:
        s = "STM4_PORT";
        break;
      case 30:
        s = "STM16_PORT";
        break;
      case 60:
        s = "STM64";
        break;
      case 61:
        s = "STM64_PORT";
        break;
      case 85:
        s = "STM4_4";
        break;
      case 86:
        s = "STM64_4";
        break;
      case 87:
        s = "STM16_16";
        break;
      case 106:
        s = "STM1_8";
        break;
      case 251:
        s = "STM64_4_DWDM";
        break;
      case 302:
        s = "STM256_PORT";
        break;
      default:
        break;
    }
    return s;
  }

  public String getBackplaneTerm(boolean capitalized) {
    // The capitalized flag is ignored; both cases return the same text.
    return "MIC-C/T/P";
  }

  public String getUnitSizedTdmHOTerm() {
    return "VC-4";
  }

  public String getDs1PortStringTerm(int port, int portType) {
    // 233: 21-port range, 234: 63-port range
    switch (portType) {
      case 233:
        // Integer division puts ports 0 to 20 in block 0, so port 20 gives (1-21) and port 21
        // gives an empty string; Java truncation also puts ports -1 to -20 in block 0.
        switch (port / 21) {
          case 0:
            return "(1-21)";
        }
        return "";
      case 234:
        // Ports 0 to 62 give (1-63); any other port, and any type other than 233 or 234, reaches
        // the empty-string return.
        switch (port / 63) {
          case 0:
            return "(1-63)";
        }
    }
    return "";
   }
}
