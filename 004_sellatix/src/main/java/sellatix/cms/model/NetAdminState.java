package sellatix.cms.model;

import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitAdminState;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.util.SDHTDMTerminology;
import sellatix.util.SDebug;
import sellatix.util.SONETTDMTerminology;
import sellatix.util.TDMTerminology;

import java.util.ArrayList;

/**
 * A helper class that provides useful methods for querying the adminstate
 * associated with circuits and ports.
 */
public class NetAdminState implements INetCircuitAdminState
{
    /**
     * Prevent instantiation.
     */
    private NetAdminState()
    {}

    public static final int NO_CHANGE = -2;
    public static final Attribute NO_CHANGE_ATTR =
        new Attribute("No Change", NO_CHANGE);
    /**
     * Circuit status codes for which the admin state may be edited; this array is also returned
     * directly to callers.
     */
    private static final int[] cktStatusesAllowAdminStateEdit =
    {
        1, 4, 5, 6
    };
    /**
     * Both tables list the states in the same order, 1, 0, 3, 2, 4, which is the order shown in
     * choice lists; only the labels differ by terminology.
     */
    private static final Attribute[] adminStateAttrsSONET =
        new Attribute[5];
    private static final Attribute[] adminStateAttrsSDH =
        new Attribute[5];

    static {
        TDMTerminology sts1Terms = SONETTDMTerminology.instance();
        adminStateAttrsSONET[0] = new Attribute(sts1Terms.getTermForAdminState(1), 1);
        adminStateAttrsSONET[1] = new Attribute(sts1Terms.getTermForAdminState(0), 0);
        adminStateAttrsSONET[2] = new Attribute(sts1Terms.getTermForAdminState(3), 3);
        adminStateAttrsSONET[3] = new Attribute(sts1Terms.getTermForAdminState(2), 2);
        adminStateAttrsSONET[4] = new Attribute(sts1Terms.getTermForAdminState(4), 4);

        TDMTerminology stmTerms = SDHTDMTerminology.instance();
        adminStateAttrsSDH[0] = new Attribute(stmTerms.getTermForAdminState(1), 1);
        adminStateAttrsSDH[1] = new Attribute(stmTerms.getTermForAdminState(0), 0);
        adminStateAttrsSDH[2] = new Attribute(stmTerms.getTermForAdminState(3), 3);
        adminStateAttrsSDH[3] = new Attribute(stmTerms.getTermForAdminState(2), 2);
        adminStateAttrsSDH[4] = new Attribute(stmTerms.getTermForAdminState(4), 4);
    }

    /** Some characteristics of the circuits */
    private static final int NUMBER_OF_CIRCUITS = 0;
    private static final int IS_VCAT            = 1;
    private static final int IS_MONITOR         = 2;
    /**
     * Sized 4 though only three slots are used; characterizeCircuits zeroes the whole array.
     */
    private static final int NUMBER_OF_CIRCUIT_CHARACTERISTICS = 4;

    private static boolean useSDH()
    {
        return NetworkDefaults.getCmsHostTDMTerms() instanceof SDHTDMTerminology;
    }

    /**
     * Returns an array of attributes (Label & Int value) that correspond to
     * the the possible admin states.
     */
    public static Attribute[] getAdminStateAttrs()
    {
        // The table is picked on each call, so a change of host terminology takes effect without a
        // restart.
        return useSDH() ? adminStateAttrsSDH : adminStateAttrsSONET;
    }

    /**
     * @param ckt the INetCircuit object
     * @return true if the given circuit is a member of a VCAT or a VCAT circuit
     */
    private static boolean isVcatOrMemberCkt(INetCircuit ckt)
    {
        if (null == ckt)
        {
            return false;
        }
        if (ckt.isMemberOfVcat() ||
            ckt.getCircuitTypeObj().isVcatCircuitType())
        {
            return true;
        }
        return false;
    }

    /**
     * Counts the VCAT and monitor circuits
     * @param cktArray the circuits to be examined
     * @param characteristics an array with at least
     * NUMBER_OF_CIRCUIT_CHARACTERISTICS elements to hold the circuit counts.
     */
    private static void characterizeCircuits(INetCircuit[] cktArray, int[] characteristics)
    {
        /** Out of paranoia, we check to make sure our indexing will stay
            in bounds. */
        if(null == characteristics || null == cktArray) return;

        for (int i=0;i<characteristics.length;i++)
        {
            characteristics[i] = 0;
        }

        characteristics[NUMBER_OF_CIRCUITS] = cktArray.length;
        for (int i=0;i<characteristics[NUMBER_OF_CIRCUITS];i++)
        {
            if (isVcatOrMemberCkt(cktArray[i]))
            {
                SDebug.root.fine("Its a vcat");
                characteristics[IS_VCAT]+=1;
            }
            // Unlike isVcatOrMemberCkt, this call does not allow for null entries in the array.
            if (cktArray[i].isMonitorCircuit())
            {
                SDebug.root.fine("Its a monitor");
                characteristics[IS_MONITOR]+=1;
            }
        }
      }

    /**
     * Exclude those admin states that should not be listed if some circuits
     * in the selection have this controlling state.
     *@param characteristics an array containing the circuit characteristics of
     * the selection scrubbed by <code>characterizeCircuits</code>
     * @param includeNoChange if true, add an attribute w/value NO_CHANGE
     * @return the array of admin states, slightly modified
     */
    private static Attribute[] buildAttributes(int[] characteristics, boolean includeNoChange)
    {
        Attribute[] candidates = getAdminStateAttrs();
        ArrayList<Attribute> attrs = new ArrayList<Attribute>();
        for (int i=0;i<candidates.length;i++)
        {
            int candidateVal = candidates[i].getIntValue();
            // State 4 is offered only when every circuit is VCAT. For example, 3 VCAT circuits out
            // of 3 includes it, 2 out of 3 excludes it, and 0 out of 0 excludes it.
            if (candidateVal == 4)
            {
                /** We can change the admin state to OOG even if some circuits
                    in the selection are VCAT, if all of them are VCAT. */
                if (characteristics[IS_VCAT]==0 || characteristics[IS_VCAT] != characteristics[NUMBER_OF_CIRCUITS])
                {
                    SDebug.root.fine("Excluding OOG");
                    continue;
                }
                // else fall thru and include it
            }
            else if (candidateVal == 3)
            {
                /** We can change the admin state to IS_AINS even if some
                    circuits in the selection are VCAT, but not if some
                    circuits are monitor circuits. */
                if (characteristics[IS_MONITOR]>0)
                {
                    SDebug.root.fine("Excluding IS_AINS");
                    continue;
                }
                // else fall thru and include it
            }
            else if (candidateVal == 1)
            {
                /** If some circuits in the selection are monitor circuits, don't put up this admin state. */
                if (characteristics[IS_MONITOR]>0)
                {
                    SDebug.root.fine("Excluding OOS_DSBLD");
                    continue;
                }
                // else fall thru and include it
            }
            /** If we made it this far, include the attribute. */
            attrs.add(candidates[i]);
        }
        // NO_CHANGE (-2) always comes last, after the real states.
        if (includeNoChange)
        {
            /** Include the additional attr */
            SDebug.root.fine("Including NO_CHANGE");
            attrs.add(NO_CHANGE_ATTR);
        }

        return (attrs.toArray(new Attribute[0]));
    }

    /**
     * Returns an array of attributes (Label & Int value) that correspond to
     * the the possible admin states, given the circuits being edited
     */
    public static Attribute[]
        getAdminStateAttrs(INetCircuit[] cktArray, boolean includeNoChangeOption)
    {
        // cktArray must not be null here, because length is read before the null check in
        // characterizeCircuits.
        SDebug.root.info("getAdminStateAttrs: " + cktArray.length + " " +
                         includeNoChangeOption);
        int[] characteristics = new int[NUMBER_OF_CIRCUIT_CHARACTERISTICS];
        characterizeCircuits(cktArray, characteristics);

        return buildAttributes(characteristics, includeNoChangeOption);
     }

    /**
     * Returns an array of attributes (Label & int value) that correspond to
     * the the possible admin states, given a particular circuit
     */
    public static Attribute[]
        getAdminStateAttrs(INetCircuit ckt, boolean includeNoChangeOption)
    {
        SDebug.root.info("getAdminStateAttrs: " + ckt.getCircuitName() + " " +
                         includeNoChangeOption);
        INetCircuit[] cktArray = new INetCircuit[1];
        cktArray[0] = ckt;
        return getAdminStateAttrs(cktArray, includeNoChangeOption);
    }

    /**
     * Returns an array of attributes of admin states that are applicable if
     * the admin state is going to be applied to a single circuit (i.e.
     * attached to the selection of a single circuit).
     */
    public static Attribute[]
        getAdminStateAttrs(boolean includeNoChangeOption)
    {
        SDebug.root.info("getAdminStateAttrs: " + includeNoChangeOption);
        int[] characteristics = new int[NUMBER_OF_CIRCUIT_CHARACTERISTICS];

        for (int i=0;i<characteristics.length;i++)
        {
            characteristics[i] = 0;
        }

        // Counts a single circuit that is neither VCAT nor monitor, so state 4 is always excluded.
        characteristics[NUMBER_OF_CIRCUITS] = 1;

        return buildAttributes(characteristics, includeNoChangeOption);
    }

    /**
     * Returns an array of attributes (Label & int value) that correspond to
     * the the possible admin states, given a particular circuit type
     */
    public static Attribute[]
        getAdminStateAttrs(ICircuitType circuitType, boolean
                           includeNoChangeOption)
    {
        SDebug.root.info("getAdminStateAttrs: " + circuitType + " " +
                         includeNoChangeOption);
        int[] characteristics = new int[NUMBER_OF_CIRCUIT_CHARACTERISTICS];

        for (int i=0;i<characteristics.length;i++)
        {
            characteristics[i] = 0;
        }

        characteristics[NUMBER_OF_CIRCUITS] = 1;
        if (circuitType.isVcatCircuitType())
        {
            characteristics[IS_VCAT]++;
        }
        return buildAttributes(characteristics, includeNoChangeOption);
      }

    /**
     * Returns an admin state string from an admin state number.
     * The TDM terminology to use will be determined by the terminology
     * view set via the Network Defaults.
     * @param adminStateNumber An int that represents an admin state (see
     * INetCircuitAdminState).
     * @return a string describing the admin state
     */
    public static String getAdminStateStringFromAdminState(int adminStateNumber)
    {
        String adminStateString = null;
        Attribute[] adminStateAttrs = getAdminStateAttrs();
        // Stops at the first match; values not in the current table give "UNKNOWN".
        for (int i=0; adminStateString == null && i < adminStateAttrs.length; i++)
        {
            if (adminStateAttrs[i].getIntValue() == adminStateNumber)
            {
                adminStateString = adminStateAttrs[i].toString();
            }
        }
        return (adminStateString == null?"UNKNOWN" : adminStateString);
    }

    /**
     * Returns an array of statuses that allows its admin state to be edited
     */
    public static int[]
        circuitStatusesAllowsAdminStateEdit()
    {
        return cktStatusesAllowAdminStateEdit;
    }

    /**
     * Determine if a circuit in a particular state allows its admin state
     * to be edited
     */
    public static boolean
        circuitStatusAllowsAdminStateToBeEdited(int cktState)
    {
        for (int i = 0; i < cktStatusesAllowAdminStateEdit.length; i++)
        {
            if (cktState == cktStatusesAllowAdminStateEdit[i])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the circuit has a type that can have vlans; defaults
     * to true if the circuit state does not allow the check.
     */
    private static boolean isVlanCapable(INetCircuit ckt)
    {
        // Defaults to true when the state check throws, which in turn blocks applying state to
        // drops.
        boolean isVlanCapable = true;

        try
        {
            isVlanCapable = ckt.isVlanCapable();
        }
        catch (IncorrectCircuitState e)
        {
            SDebug.root.severe("isVlanCapable(): " + e.toString());
        }
        return isVlanCapable;
    }

    /**
     * Determines whether the circuit has drops which disallow time slot mgmt.
     * Drops disallowing time slot mgmt are:   any drop which
     * is a drop endpoint on a port whose eq type or port module eq type is
     * ESM100 or ESM150 or ESM250 or ELH FE port.
     * @param ckt the circuit in question
     * @return true,  if the parameter circuit has all drops disallowing time slot mgmt
     */
    private static boolean sourceAndDropDisallowESM(INetCircuit ckt)
    {
        int cntr = 0;
        IPortModel[] drops = NetCircuitModel.getEndpoints(ckt);
        if (drops != null && drops.length > 0)
        {
            for (int i = 0; i < drops.length; i++)
            {
                int portEqType = drops[i].getEqType();
                int portModuleEqType = drops[i].getModuleModel().getEqType();
                if (portEqType == 105 || // ESM port drop
                    (portEqType == 165 && portModuleEqType == 164) ||   // FE Port of ESM drop
                    portModuleEqType == 248) // ESM250 port drop
                {
                    cntr++;
                }
            }
        }

        // True only when there is at least one drop and every drop matches; an empty array gives
        // false.
        return drops == null ? false : (cntr > 0 && cntr == drops.length);
    }

    /**
     * Determine if the circuit's state allows application of a admin state to
     * the drops of the circuit
     * @param ckt the circuit to enquire on
     * @return true iff states can be applied to the circuit
     */
    public static boolean
        circuitAllowsStateApplicationToDrops(INetCircuit ckt)
    {
        boolean allowsApplicationOfState = true;

        // isVlanCapable is reached only if none of the type checks before it already decided the
        // result.
        if (ckt.getCircuitTypeObj().isTunnelCircuitType() ||
            ckt.getCircuitTypeObj().isOchncType()         ||
            ckt.getCircuitTypeObj().isSVLANType()         ||
            isVlanCapable(ckt) ||
            sourceAndDropDisallowESM(ckt))
        {
            allowsApplicationOfState = false;
        }

        return allowsApplicationOfState;
    }

    /** predicates for state tests **/

    /**
     * True if the admin state is the in-service state (0).
     */
    public static boolean isFormOfIS(int adminState)
    {
        switch(adminState)
        {
          case 0:
              return true;

          default:
              return false;
        }
    }

    /**
     * True if the admin state is any state other than the in-service state (0).
     */
    public static boolean isFormOfOOS(int adminState)
    {
        return ! isFormOfIS(adminState);
    }

}
