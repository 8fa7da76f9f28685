/*
 * Converts integer equipment-type codes into display names for a given terminology.
 * buildEqTypeNames takes the constant names of IEqType from EnumStrings and rewrites each one into
 * a display form, some through the terminology's card names, and callers index the result directly
 * by eqType code. getEqTypeNames builds that array once per terminology and caches it in a static
 * map. getEqTypeStrings caches a copy that differs only at index 143; eqType2Name and
 * getPortRateString read that copy, while eqTypeToName reads the standard array. Two switch-based
 * methods map card codes to port codes, one returning a single code and one a list.
 */
package sellatix.cms.ui.helper;

import sellatix.cms.model.IEqType;
import sellatix.util.DebugManager;
import sellatix.util.EnumStrings;
import sellatix.util.KDebug;
import sellatix.util.TDMTerminology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EqTypeHelper {

	// name arrays cached per terminology
    private static Map eqTypeStringMap = new HashMap();

    /**
     * Second cache, keyed the same way, for the copy built by getEqTypeStrings; keeping it
     * separate leaves the arrays in eqTypeStringMap unchanged.
     */
    private static Map eqTypeStringMap0470 = new HashMap();

    /**
     * Reads the copy with index 143 replaced. A code of -1 gives null, and any other code outside
     * the array throws ArrayIndexOutOfBoundsException.
     */
    public static final String eqType2Name(TDMTerminology terminology, int eqType) {
        String arr[] = getEqTypeStrings(terminology);
        return eqType != -1 ? arr[eqType] : null;
    }
    
 // get the standard eqType names
    public static final String eqTypeToName(TDMTerminology terminology, int index) {
        // Same lookup on the unmodified array, so the two methods can differ only at code 143.
        String arr[] = getEqTypeNames(terminology);
        return index != -1 ? arr[index] : null;
    }
    
    /**
     * Rewrites each name once through a single if-else chain, so only the first matching test
     * applies, then strips _UTS from the result. Exact names are tested before the generic prefix
     * and suffix rules, which is why PASSIVE_PP_4_SMR becomes MESH-PP-SMR rather than PASSIVE PP 4
     * SMR.
     */
    private static String[] buildEqTypeNames(TDMTerminology terminology) {
        // The loop rewrites the elements of this array in place and returns the same array.
        String[] eqTypeStrings = EnumStrings.getStrings(IEqType.class);

        //===============================================================================
        // convert certain eqtypes to display format
        //===============================================================================
        for (int i = 0; i < eqTypeStrings.length; i++) {
            // First, go through the list and make all individual substitutions

            //--------------------------------------------------------------------------------
            // printable card types
            //--------------------------------------------------------------------------------

            if (eqTypeStrings[i].equals("DS3"))
                eqTypeStrings[i] = "DS3_PORT";

            else if (eqTypeStrings[i].equals("AD_1C_CARD")) // Add Drop Module
                // - 1 Channel
                eqTypeStrings[i] = "OADM 1 channel";
            else if (eqTypeStrings[i].equals("AD_2C_CARD")) // Add Drop Module
                // - 2 Channel
                eqTypeStrings[i] = "OADM 2 channels";
            else if (eqTypeStrings[i].equals("AD_4C_CARD")) // Add Drop Module
                // - 4 Channel
                eqTypeStrings[i] = "OADM 4 channels";
            else if (eqTypeStrings[i].equals("AD_1B_CARD")) // Add Drop Module
                // - 1 Band
                eqTypeStrings[i] = "OADM 1 band";
            else if (eqTypeStrings[i].equals("AD_4B_CARD")) // Add Drop Module
                // - 4 Band
                eqTypeStrings[i] = "OADM 4 bands";
            else if (eqTypeStrings[i].equals("OSC_CSM_CARD"))
                eqTypeStrings[i] = "OSC + Combiner/Separator";
            else if (eqTypeStrings[i].equals("MMU_CARD"))
                eqTypeStrings[i] = "MMU";
            else if (eqTypeStrings[i].equals("OSCM_CARD"))
                eqTypeStrings[i] = "OSC Module";
            else if (eqTypeStrings[i].equals("MUX32_O_CARD"))
                eqTypeStrings[i] = "32 MUXO";
            else if (eqTypeStrings[i].equals("DMX32_O_CARD"))
                eqTypeStrings[i] = "32 DMXO";
            else if (eqTypeStrings[i].equals("WXC40_LINE_CARD"))
                eqTypeStrings[i] = "40 WXC";
            else if (eqTypeStrings[i].equals("WXC40_L_LINE_CARD"))
                eqTypeStrings[i] = "40 WXC L";
            else if (eqTypeStrings[i].equals("WXC80_C_LINE_CARD"))
                eqTypeStrings[i] = "80 WXC C";
            else if (eqTypeStrings[i].equals("WSS_32_CARD"))
                eqTypeStrings[i] = "32 WSS";
            else if (eqTypeStrings[i].equals("WSS40_LINE_CARD"))
                eqTypeStrings[i] = "40 WSS C";
            else if (eqTypeStrings[i].equals("WSS40_L_LINE_CARD"))
                eqTypeStrings[i] = "40 WSS L";
            else if (eqTypeStrings[i].equals("MUX_DMX4_CARD"))
                eqTypeStrings[i] = "4MD";
            else if (eqTypeStrings[i].equals("DMX32_R_CARD"))
                eqTypeStrings[i] = "32 DMX";
            else if (eqTypeStrings[i].equals("DMX40_LINE_CARD"))
                eqTypeStrings[i] = "40 DMX C";
            else if (eqTypeStrings[i].equals("MUX40_LINE_CARD"))
                eqTypeStrings[i] = "40 MUX";
            else if (eqTypeStrings[i].equals("DMX40_L_LINE_CARD"))
                eqTypeStrings[i] = "40 DMX L";
            else if (eqTypeStrings[i].equals("MUX40_L_LINE_CARD"))
                eqTypeStrings[i] = "40 MUX L";
            else if (eqTypeStrings[i].equals("OPT_PRE"))
                eqTypeStrings[i] = "Optical preamplifier";
            else if (eqTypeStrings[i].equals("OPT_BST"))
                eqTypeStrings[i] = "Optical booster";
            else if (eqTypeStrings[i].equals("OPT_BST_L"))
                eqTypeStrings[i] = "Optical booster L";
            else if (eqTypeStrings[i].equals("OPT_AMP_L"))
                eqTypeStrings[i] = "Optical amplifier L";
            else if (eqTypeStrings[i].equals("OPT_AMP_17_C_LINE_CARD"))
                eqTypeStrings[i] = "OPT-AMP 17";
            else if (eqTypeStrings[i].equals("OPT_AMP_23_C_LINE_CARD"))
                eqTypeStrings[i] = "OPT-AMP 23";
            else if (eqTypeStrings[i].equals("OPT_AMP_C"))
                eqTypeStrings[i] = "OPT-AMP C";
            else if (eqTypeStrings[i].equals("OPT_RAMP_CARD"))
                eqTypeStrings[i] = "OPT-RAMP C";
            else if (eqTypeStrings[i].equals("OPT_RAMP_CARD_E"))
                eqTypeStrings[i] = "OPT-RAMP CE";
            else if (eqTypeStrings[i].equals("DMX32_L_CARD"))
                eqTypeStrings[i] = "32 DMX L";
            else if (eqTypeStrings[i].equals("WSS32_L_CARD"))
                eqTypeStrings[i] = "32 WSS L";
            else if (eqTypeStrings[i].equals("OPT_BST_E"))
                eqTypeStrings[i] = "Optical booster ENH";
            else if (eqTypeStrings[i].equals("SMR1_40_C_LINE_CARD"))
                eqTypeStrings[i] = "40 SMR1 C";
            else if (eqTypeStrings[i].equals("SMR2_40_C_LINE_CARD"))
                eqTypeStrings[i] = "40 SMR2 C";
            else if (eqTypeStrings[i].equals("SMR1_80_C_LINE_CARD"))
                eqTypeStrings[i] = "80 SMR1 C";
            else if (eqTypeStrings[i].equals("PASSIVE_PP_4_SMR"))
                eqTypeStrings[i] = "MESH-PP-SMR";
            else if (eqTypeStrings[i].startsWith("PASSIVE_"))
                eqTypeStrings[i] = eqTypeStrings[i].replace("_", " ");
            else if (eqTypeStrings[i].equals("MECH_UNIT"))
                eqTypeStrings[i] = "MECH UNIT";

            else if (eqTypeStrings[i].equals("XC192_CARD"))
                eqTypeStrings[i] = "XC10G";
            else if (eqTypeStrings[i].equals("XCVXL_CARD"))
                eqTypeStrings[i] = "XCVXL (10G)";
            else if (eqTypeStrings[i].equals("XCVXL25G_CARD"))
                eqTypeStrings[i] = "XCVXL (2.5G)";
            else if (eqTypeStrings[i].equals("BIC_UNKNOWN"))
                eqTypeStrings[i] = "BIC_UNEQPT";
            else if (eqTypeStrings[i].equals("XCVXC_CARD"))
                eqTypeStrings[i] = "XCVXC (10G)";
            else if (eqTypeStrings[i].equals("FCMR_PORT"))
                eqTypeStrings[i] = "FC-MR Port";
            else if (eqTypeStrings[i].equals("ML2_EXIGE_MAPPER_CARD"))
                eqTypeStrings[i] = "CE-100T-8";

            else if (eqTypeStrings[i].equals("XP_10GE_LINE_CARD"))
                eqTypeStrings[i] = "10GE_XP";
            else if (eqTypeStrings[i].equals("XP_GE_LINE_CARD"))
                eqTypeStrings[i] = "GE_XP";
            else if (eqTypeStrings[i].equals("XP_4_10G_LINE_CARD"))
                eqTypeStrings[i] = "OTU2_XP";
            else if (eqTypeStrings[i].equals("XT_40G_LINE_CARD"))
                eqTypeStrings[i] = "40G-TXP-C";
            else if (eqTypeStrings[i].equals("XM_40G_LINE_CARD"))
                eqTypeStrings[i] = "40G-MXP-C";

            else if (eqTypeStrings[i].equals("XM_40G_CE_LINE_CARD"))
                eqTypeStrings[i] = "40E-MXP-C";
            else if (eqTypeStrings[i].equals("XT_40E_LINE_CARD"))
                eqTypeStrings[i] = "40E-TXP-C";

            else if (eqTypeStrings[i].equals("CE1000_4_CARD"))
                eqTypeStrings[i] = "CE-1000-4";
            else if (eqTypeStrings[i].equals("CE_1000_ETHER_PORT"))
                eqTypeStrings[i] = "CE-1000-4 Ether Port";

            else if (eqTypeStrings[i].equals("CEMR_454_CARD"))
                eqTypeStrings[i] = "CE-MR-10";
            else if (eqTypeStrings[i].equals("CEMR_310_CARD"))
                eqTypeStrings[i] = "CE-MR-6";
            else if (eqTypeStrings[i].equals("MLMR_454_CARD"))
                eqTypeStrings[i] = "ML-MR-10";

            else if (eqTypeStrings[i].equals("MS_ISC_100T_CARD"))
                eqTypeStrings[i] = "MS-ISC-100T";
            else if (eqTypeStrings[i].equals("FTDCU_CARD"))
                eqTypeStrings[i] = "F TDCU";
            else if (eqTypeStrings[i].equals("CTDCU_CARD"))
                eqTypeStrings[i] = "C TDCU";
            else {
                // Reached only when none of the exact names above matched; pos is reassigned by
                // each indexOf test in turn.
                int pos;

                // Line-card names lose the suffix and anything after it: OC48_LINE_CARD becomes
                // OC48, and EPOS_100_LINE_CARD becomes EPOS_100 and then ETH100. A shortened name
                // that matches no rename below stays as cut.
                if ((pos = eqTypeStrings[i].indexOf("_LINE_CARD")) >= 0)
                {
                    eqTypeStrings[i] = eqTypeStrings[i].substring(0, pos);

                    // The renames compare against the already shortened name, which is why they
                    // omit the _LINE_CARD suffix.
                    if (eqTypeStrings[i].equals("EPOS_100"))
                        eqTypeStrings[i] = "ETH100";

                    else if (eqTypeStrings[i].equals("EPOS_1000"))
                        eqTypeStrings[i] = "ETH1000";

                    else if (eqTypeStrings[i].equals("ML2_MAPPER"))
                        eqTypeStrings[i] = "CE-100T-8";
                    else if (eqTypeStrings[i].equals("ML2_L2L3"))
                        eqTypeStrings[i] = "ML-100T-8";
                    else if (eqTypeStrings[i].equals("L2SC_100"))
                        eqTypeStrings[i] = "ML100T";
                    else if (eqTypeStrings[i].equals("L2SC_GIG"))
                        eqTypeStrings[i] = "ML1000";
                    else if (eqTypeStrings[i].equals("ML_FX_100"))
                        eqTypeStrings[i] = "ML100X-8";
                    else if (eqTypeStrings[i].equals("MXP_2_5G_10G"))
                        eqTypeStrings[i] = "MXP_2.5G_10G";
                    else if (eqTypeStrings[i].equals("MXP_2_5G_10E"))
                        eqTypeStrings[i] = "MXP_2.5G_10E";
                    else if (eqTypeStrings[i].equals("TXP_MR_2_5G"))
                        eqTypeStrings[i] = "TXP_MR_2.5G";
                    else if (eqTypeStrings[i].equals("TXPP_MR_2_5G"))
                        eqTypeStrings[i] = "TXPP_MR_2.5G";
                    else if (eqTypeStrings[i].equals("MXP_MR_2_5G"))
                        eqTypeStrings[i] = "MXP_MR_2.5G";
                    else if (eqTypeStrings[i].equals("MXPP_MR_2_5G"))
                        eqTypeStrings[i] = "MXPP_MR_2.5G";
                    else if (eqTypeStrings[i].equals("FCMR"))
                        eqTypeStrings[i] = "FC-MR";
                    else if (eqTypeStrings[i].equals("MXP_2_5G_10X"))
                        eqTypeStrings[i] = "MXP_2.5G_10X";
                    else if (eqTypeStrings[i].equals("ADM_10G"))
                        eqTypeStrings[i] = "ADM_10G";

                    // Only the shortened OC and DS names listed below get a rate. Names already
                    // renamed above match none of them, so they keep their new text.
                    int rate = -1;

                    // Each value is the code handed to terminology.getCardName, so the displayed
                    // name comes from the terminology; for example, OC48 gets 2 and OC48_16 gets
                    // 14.
                    if (eqTypeStrings[i].equals("OC3"))
                        rate = 0;
                    else if (eqTypeStrings[i].equals("OC3_8"))
                        rate = 12;
                    else if (eqTypeStrings[i].equals("OC12"))
                        rate = 1;
                    else if (eqTypeStrings[i].equals("OC12_4"))
                        rate = 11;
                    else if (eqTypeStrings[i].equals("OC48"))
                        rate = 2;
                    else if (eqTypeStrings[i].equals("OC48_16"))
                        rate = 14;
                    else if (eqTypeStrings[i].equals("OC192"))
                        rate = 3;
                    else if (eqTypeStrings[i].equals("OC192_XFP"))
                        rate = 16;
                    else if (eqTypeStrings[i].equals("OC192_4"))
                        rate = 15;
                    else if (eqTypeStrings[i].equals("OC192_4_DWDM"))
                        rate = 19;
                    else if (eqTypeStrings[i].equals("DS1_28_DS3_EC1_3"))
                        rate = 20;
                    else if (eqTypeStrings[i].equals("DS1_84_DS3_EC1_3"))
                        rate = 21;
                    else if (eqTypeStrings[i].equals("OC768"))
                        rate = 22;

                    if (rate != -1)
                        try {
                            eqTypeStrings[i] = terminology.getCardName(rate);
                        } catch (Exception e) {
                            // If the terminology cannot supply the name, the trace is printed and
                            // the shortened name, such as OC48, is kept.
                            DebugManager.printStackTrace(e);
                        }
                }
                else if (eqTypeStrings[i].equals("CTX_2500_CARD"))
                    eqTypeStrings[i] = "CTX 2500";

                else if ((pos = eqTypeStrings[i].indexOf("_CARD")) >= 0) {
                    // Any remaining name containing _CARD (line cards were caught above) is
                    // compared with the terminology's card name for code 4, or with the literal
                    // XCVT when that lookup throws.
                    String cardName;
                    try {
                        cardName = terminology.getCardName(4);
                    } catch (Exception e) {
                        cardName = "XCVT";
                    }
                    // A name starting with that card name collapses to it exactly, so with XCVT
                    // both XCVT_CARD and longer XCVT names read XCVT. Other names lose their first
                    // _CARD, so X_CARD becomes X.
                    if (eqTypeStrings[i].startsWith(cardName))
                        eqTypeStrings[i] = cardName;
                    else
                        eqTypeStrings[i] = eqTypeStrings[i].replaceFirst("_CARD", "");
                } else if (eqTypeStrings[i].equals("PPM_SLOT"))
                    eqTypeStrings[i] = "PPM Slot";
                else if (eqTypeStrings[i].equals("DWDM_CLIENT_PORT"))
                    eqTypeStrings[i] = "Client";
                else if (eqTypeStrings[i].equals("DWDM_TRUNK_PORT"))
                    eqTypeStrings[i] = "Trunk";
                else if (eqTypeStrings[i].equals("INTERLINK_TRUNK_PORT"))
                    eqTypeStrings[i] = "Interlink";
                else if (eqTypeStrings[i].equals("PPM_1_PORT"))
                    eqTypeStrings[i] = "PPM (1 Port)";
                else if (eqTypeStrings[i].equals("PPM_4_PORT"))
                    eqTypeStrings[i] = "PPM (4 Port)";

                else if (eqTypeStrings[i].equals("ISC_PORT")) // COMPATIBLE
                    eqTypeStrings[i] = "ISC COMPAT"; // COMPATIBLE
                else if (eqTypeStrings[i].equals("ISC3_PORT")) // PEER
                    eqTypeStrings[i] = "ISC PEER"; // PEER
                else if (eqTypeStrings[i].equals("ISC3_1G_PORT")) // PEER
                    eqTypeStrings[i] = "ISC3 PEER 1G"; // PEER 1G
                else if (eqTypeStrings[i].equals("ISC3_2G_PORT")) // PEER
                    eqTypeStrings[i] = "ISC3 PEER 2G"; // PEER 2G
                else if (eqTypeStrings[i].equals("ISC1_PORT")) // ISC1
                    eqTypeStrings[i] = "ISC1"; // ISC1

                else if ((pos = eqTypeStrings[i].indexOf("_VT_MAPPED")) >= 0)
                    eqTypeStrings[i] = eqTypeStrings[i].substring(0, pos) + "_PORT";
                else if (eqTypeStrings[i].equals("INVALID"))
                    eqTypeStrings[i] = "";
                else if (eqTypeStrings[i].equals("UNPROVISIONED"))
                    eqTypeStrings[i] = "UNASSIGNED";
                else if (eqTypeStrings[i].startsWith("OC")
                        && eqTypeStrings[i].endsWith("_PORT")) {
                    // Only these five OC port names take a terminology name plus _PORT; for
                    // example, OC48_PORT becomes getCardName(2) + "_PORT". Any other OC..._PORT
                    // name is left as it is.
                    int rate = -1;
                    if (eqTypeStrings[i].equals("OC3_PORT"))
                        rate = 0;
                    else if (eqTypeStrings[i].equals("OC12_PORT"))
                        rate = 1;
                    else if (eqTypeStrings[i].equals("OC48_PORT"))
                        rate = 2;
                    else if (eqTypeStrings[i].equals("OC192_PORT"))
                        rate = 3;
                    else if (eqTypeStrings[i].equals("OC768_PORT"))
                        rate = 22;

                    if (rate != -1)
                        try {
                            eqTypeStrings[i] = terminology.getCardName(rate) + "_PORT";
                        } catch (Exception e) {
                            // On failure the original name, such as OC48_PORT, is kept.
                            DebugManager.printStackTrace(e);
                        }

                } else if (eqTypeStrings[i].equals("BIC_CMN"))
                    eqTypeStrings[i] = "CHASSIS";
                else if (eqTypeStrings[i].equals("CHASSIS_CRS"))
                    eqTypeStrings[i] = "CHASSIS CRS";
                else if (eqTypeStrings[i].equals("CRS_SLOT"))
                    eqTypeStrings[i] = "CRS SLOT";
                else if (eqTypeStrings[i].equals("FOUR_10GE_PLIM"))
                    eqTypeStrings[i] = "4x10GE PLIM";
                else if (eqTypeStrings[i].equals("PLIM_Optic_Port"))
                    eqTypeStrings[i] = "PLIM Optic Port";
                else if (eqTypeStrings[i].equals("OC768_PLIM"))
                    eqTypeStrings[i] = "OC768 PLIM";
                else if (eqTypeStrings[i].equals("Route_Processor"))
                    eqTypeStrings[i] = "Route Processor";
                else if (eqTypeStrings[i].equals("CHASSIS_M6_ANSI"))
                    eqTypeStrings[i] = "15454 M6 ANSI";
                else if (eqTypeStrings[i].equals("CHASSIS_M6_ETSI"))
                    eqTypeStrings[i] = "15454 M6 ETSI";
                else if (eqTypeStrings[i].equals("CHASSIS_M2_ANSI"))
                    eqTypeStrings[i] = "15454 M2 ANSI";
                else if (eqTypeStrings[i].equals("CHASSIS_M2_ETSI"))
                    eqTypeStrings[i] = "15454 M2 ETSI";
            }

            // remove every "_UTS" from the name, e.g. _UTS6 -> UTS6
            int pos = eqTypeStrings[i].indexOf("_UTS");
            // Applied to every name after the rename chain, including names that came from the
            // terminology. replaceAll removes the underscore and the letters together, so X_UTS6
            // becomes X6, and it removes every occurrence, not just the first.
            if (pos != -1) {
                eqTypeStrings[i] = eqTypeStrings[i].replaceAll("_UTS", "");
            }
        }
        return eqTypeStrings;
    }
    
    /**
     * Builds, once per terminology, a copy of the standard names with index 143 set to FC_MR; the
     * array must have at least 144 entries or the write throws.
     */
    protected static String[] getEqTypeStrings(TDMTerminology terminology) {
        String[] retval = (String[]) eqTypeStringMap0470.get(terminology);
        if (retval == null) {
            String[] eqTypeNames = getEqTypeNames(terminology);
            retval = new String[eqTypeNames.length];
            // The copy is needed because getEqTypeNames hands out its cached array, and writing
            // index 143 into that array would change eqTypeToName's result as well.
            System.arraycopy(eqTypeNames, 0, retval, 0, eqTypeNames.length);
            retval[143] = "FC_MR";
            eqTypeStringMap0470.put(terminology, retval);
        }
        return retval;
    }
    
    // get the standard eqType names
    public static String[] getEqTypeNames(TDMTerminology terminology) {
        // The first call for a terminology builds and stores the array; later calls return that
        // same instance, so any caller that writes into it changes the names for all callers. Keys
        // match by the terminology's equals and hashCode.
        String[] eqTypeNames = (String[]) eqTypeStringMap.get(terminology);
        if (eqTypeNames == null) {
            eqTypeNames = buildEqTypeNames(terminology);
            eqTypeStringMap.put(terminology, eqTypeNames);
        }
        return eqTypeNames;
    }

    public static void printEqTypeNames(KDebug debug, TDMTerminology terminology) {
        String names[] = EqTypeHelper.getEqTypeNames(terminology);
        for (int i = 0; i < names.length; i++) {
            // i + 1 is added before the string is joined, so entry 0 prints as "1: ", one above
            // its array index.
            debug.fine(i + 1 + ": " + names[i]);
        }
    }

    /**
     * Returns one port code for a card code. The first three groups map to 28, 29 or 30, the port
     * codes 28, 29, 30, 61 and 302 map to themselves, and the last group maps to 61. Any other
     * code gives -1, including 219, 253 and 254.
     */
    public static final int cardEqType2portEqType(int cardEqType) {
        switch (cardEqType) {
        case 9:
        case 106:
        case 124:
            return 28;
        case 10:
        case 85:
            return 29;
        case 11:
        case 87:
        case 126:
            return 30;
        case 28:
        case 29:
        case 30:
        case 61:
        case 302:
            return cardEqType;
        case 60:
        case 86:
        case 220:
            return 61;
        default:
            return -1;
        }
    }

    /**
     * Same mapping as cardEqType2portEqType, except that 219, 253 and 254 yield the three codes
     * 29, 30 and 61, and an unknown code yields an empty list instead of -1.
     */
    public static final List cardEqType2PortEqTypes(int cardEqType) {
        ArrayList result = new ArrayList();

        switch (cardEqType) {
        case 219:
        case 253:
        case 254:
            result.add(new Integer(29));
            result.add(new Integer(30));
            result.add(new Integer(61));
            break;
        case 9:
        case 106:
        case 124:
            result.add(new Integer(28));
            break;
        case 10:
        case 85:
            result.add(new Integer(29));
            break;
        case 11:
        case 87:
        case 126:
            result.add(new Integer(30));
            break;
        case 28:
        case 29:
        case 30:
        case 61:
        case 302:
            result.add(new Integer(cardEqType));
            break;
        case 60:
        case 86:
        case 220:
            result.add(new Integer(61));
            break;
        }
        return result;
    }

    /**
     * Takes the name from eqType2Name and keeps the text before the first _PORT, so X_PORT becomes
     * X; a name that starts with _PORT or lacks it is returned whole. eqType must not be -1,
     * because the resulting null name would make indexOf throw NullPointerException.
     */
    public static final String getPortRateString(TDMTerminology terminology, int eqType) {
        String retString = eqType2Name(terminology, eqType);
        int pos = retString.indexOf("_PORT");
        if (pos > 0) {
            retString = retString.substring(0, pos);
        }
        return retString;
    }


}
