/*
 * Maps integer service-state codes to display terms from the host terminology table and sorts
 * codes into IS, AINS and out-of-service groups. Only static helpers are offered, and the private
 * constructor blocks instantiation. The string lookups screen negative sentinel codes before
 * asking the terminology table. The primary-state attributes for codes 0 to 2 are built on first
 * use and then reused.
 */
package sellatix.cms.model;

import sellatix.cms.ncp.INetCircuitServiceState;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.util.TDMTerminology;

public class NetServiceState implements INetCircuitServiceState {

    /**
     * Hidden constructor to prevent instantiation of this class.  This is
     * an abstract implementation for holding constants
     */
    private NetServiceState() {
        super();
    }

    /**
     * Returns the specific primary state terminology for the given serviceState
     * object.
     **/
    public static String getPrimaryStateStringFromServiceState(int serviceState) {
        // The sentinel -1 yields an empty string without consulting the terminology table.
        if(serviceState == -1) {
            return "";
        }

        return NetworkDefaults.getCmsHostTDMTerms().getTermForPrimaryState(serviceState);
    }

    /**
     * Returns the specific service state terminology for the given serviceState
     * object.
     **/
    public static String getServiceStateStringFromServiceState(int serviceState) {
        // -1 maps to "Unknown" and -2 to empty; any other value, including other negatives, goes
        // to the terminology lookup.
        if(serviceState == -1) {
            return "Unknown";
        } else if(serviceState == -2) {
            return "";
        }

        return NetworkDefaults.getCmsHostTDMTerms().getTermForServiceState(serviceState);
    }

    private static Attribute[] cktServiceStateAttrs;

    /**
     * Returns a static cached Attribute[] matching the primary
     * states 0, 1 and 2.
     */
    static public Attribute[] getNetCircuitServiceStateAttrs() {
        // Built once from the terminology table on the first call; every later call returns that
        // same array instance.
        if(cktServiceStateAttrs == null) {
            TDMTerminology termTable = NetworkDefaults.getCmsHostTDMTerms();

            cktServiceStateAttrs = new Attribute[] { new Attribute(termTable
                                                                   .getTermForPrimaryState(0),
                                                                   0),
                                                     new Attribute(termTable
                                                                   .getTermForPrimaryState(1),
                                                                   1),
                                                     new Attribute(termTable
                                                                   .getTermForPrimaryState(2),
                                                                   2), };
        }

        return cktServiceStateAttrs;
    }

    public static boolean isFormOfIS(int state) {
        return (state == 0);
    }

    public static boolean isFormOfAINS(int state) {
        return (state == 1);
    }

    /**
     * Any state other than 0 counts as out of service, so state 1 is both a form of AINS and of
     * OOS.
     */
    public static boolean isFormOfOOS(int state) {
        return (state != 0);
    }

    public static boolean isFormOfOOSOOG(int state) {
        return (state == 17
                || state == 18
                || state == 19
                || state == 24
                || state == 27 || state == 28
                || state == 29);
    }

    /**
     * This set overlaps isFormOfOOSOOG: states 24 and 29 belong to both.
     */
    public static boolean isFormOfOOS_AU(int state) {
        return (state == 1 || state == 5
                || state == 6 || state == 7
                || state == 8 || state == 9
                || state == 10 || state == 22
                || state == 23 || state == 24
                || state == 29);
    }

    public static boolean isFormOfOOS_Non_AU(int state) {
        // This is everything outside IS and the AU set: 17 gives true, 5 gives false, 0 gives
        // false, and -1 gives true.
        return (!NetServiceState.isFormOfOOS_AU(state) && !NetServiceState.isFormOfIS(state));
    }
}
