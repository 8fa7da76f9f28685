package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A DropPrefs object represents a single port towards which routing
 * is to be performed. A DropPrefs object can be one of the following
 * three types <br>
 * <br>
 * 1. <b> Multiple MemberGroups on a SINGLE drop-port </b> <br>
 * 2. Multiple MemberGroups on MULTIPLE drop-ports <br>
 * 3. Single MemberGroup on SINGLE drop port <br>
 * <br>
 * While routing a circuit, each DropPrefs is considered separately.
 * For Type 1, multiple paths are found towards each MemberGroup
 * in a single shot by employing a special PathFinder
 */
public class DropPrefs {

    // the parent route prefs
    private RoutePrefs routePrefs;

    // the drop, which could a blin or a staggered port
    private INetElement dropNe;

    // the secondary drop, which could be a protection link, or NULL
    private INetElement secondaryDropNe;

    // boolean value identifying if all groups are going towards
    // a single drop port.
    private boolean commonFiber = true ;

    // the list of member group preferences
    private LinkedList memberGroupPrefs;

    // the active MemberGroupPrefs, which has a one-one
    // correspondence with CircuitPath from the source or
    // from the middle
    private MemberGroupPrefs activeMemberGroupPrefs;

    /**
     * Constructor with a boolean argument.  This is mainly used for
     * creating temporary DropPrefs instances which assume certain
     * defaults, and thus they are used for preference setting.
     * @param rp RoutePrefs
     * @param temp boolean
     */
    public DropPrefs(RoutePrefs rp, boolean temp) {
        this(rp);
        // create a temporary group
        addMemberGroupPrefs(new MemberGroupPrefs(this));
    }
    public DropPrefs(RoutePrefs rp) {
        routePrefs = rp;
        memberGroupPrefs = new LinkedList();
        commonFiber = true ;
    }

    /**
     * Copy constructor <br>
     * @param clonedDrop DropPrefs
     * @param newRrp RoutePrefs
     */
    public DropPrefs(DropPrefs clonedDrop, RoutePrefs newRrp) {
        routePrefs = newRrp;
        dropNe = clonedDrop.dropNe;
        secondaryDropNe = clonedDrop.secondaryDropNe;
        commonFiber = clonedDrop.commonFiber ;
        memberGroupPrefs = new LinkedList();
        MemberGroupPrefs mgp;
        // Each group is rebuilt against this copy, and the last one added ends up as the active
        // group, whatever was active in the source.
        for (Iterator i = clonedDrop.memberGroupPrefs.iterator();
                                                  i.hasNext(); ) {
            mgp = (MemberGroupPrefs) i.next();
            addMemberGroupPrefs(new MemberGroupPrefs(mgp, this));
        }
    }


    /**
     * Set the drop node for this DropPrefs.
     * @param ne INetElement
     */
    public void setDrop(INetElement ne) {
        dropNe = ne;
    }

    /**
     * Return the drop pot.
     * @return INetElement
     */
    public INetElement getDrop() { return dropNe; }

    /**
     * Set the secondary drop node.
     * @param ne INetElement
     */
    public void setSecondaryDrop(INetElement ne) {
        secondaryDropNe = ne;
    }

    /**
     * Return secondary drop node.
     * @return INetElement
     */
    public INetElement getSecondaryDrop() {
        return secondaryDropNe;
    }
    
    /**
     * Set the flag indicating if all the MemberGroups share a common
     * outgoing fiber to the drop node
     */
     public void setCommonFiber(boolean val) {
       commonFiber = val;
     }
     /**
      * Returns the flag indicating if all the MemberGroups share a common
      * outgoing fiber to the drop node
      */
     public boolean isCommonFiber() {
         return commonFiber;
     }
    /**
     * Add a MemberGroupPrefs object to the member Group list. as well as update the activeMemberGroupPrefs

     * @param mgp MemberGroupPrefs
     */
    public void addMemberGroupPrefs(MemberGroupPrefs mgp) {
        memberGroupPrefs.add(mgp);
        // The most recently added group always becomes the active group, so adding order decides
        // which group is active.
        activeMemberGroupPrefs = mgp ;
    }

    /**
     * Returns the list of MemberGroupPrefs objects defined for this
     * Drop
     * @return LinkedList
     */
    public LinkedList getMemberGroupPrefs() {
        return memberGroupPrefs;
    }
    
    /**
     * Set the member Group Prefs from the input list.  Note that
     * the input list is cloned, not directly assigned.
     * @param mgps LinkedList
     */
    public void setMemberGroupPrefs(List mgps) {
        // Clears before copying, so passing this object's own list empties it; the active group is
        // the last copy, or the previous one is kept if mgps is empty.
        memberGroupPrefs.clear();
        MemberGroupPrefs mgp ;
        for (Iterator i = mgps.iterator(); i.hasNext(); ) {
            mgp = (MemberGroupPrefs) i.next();
            addMemberGroupPrefs(new MemberGroupPrefs(mgp, this));
        }
    }

    /**
     * Get the active Member Group Prefs.
     * @return MemberGroupPrefs
     */
    public MemberGroupPrefs getActiveMemberGroupPrefs() {
       return activeMemberGroupPrefs;
     }

    /**
     * Get the first Member Group Prefs.
     * @return MemberGroupPrefs
     */
    public MemberGroupPrefs getFirstMemberGroupPrefs() {
        // Throws NoSuchElementException when no group has been added.
        return (MemberGroupPrefs) memberGroupPrefs.getFirst();
    }

    /**
     * Set the active member group prefs
     * @param mgp MemberGroupPrefs
     */
    protected void setActiveMemberGroupPrefs(MemberGroupPrefs mgp) {
        activeMemberGroupPrefs = mgp ;
    }
 
    /**
     * Returns the log
     * @return RouteLog
     */
    public RouteLog getLog() {
        return routePrefs.getLog();
    }

    /**
     *  Returns the Src node.
     * @return INetElement
     */

    protected INetElement getSrc(){
       return routePrefs.getSrc();
    }

    


    /**
     * Customizing isUsable for DropPrefs domain.
     * FIRST, let's get all the ProtectionType from all MemberGrp from DropPrefs, if there is a case
     * where we have both BLSR and 4F_PCA ProtectionType in one DropPrefs,
     * then we need to carry out some tests to see if such selection is allowable.
     * @param link INetLink
     * @throws xLinkNotUsable
     */
    public void isUsable(INetLink link) throws xLinkNotUsable{

        // Checks only run when several groups share one fiber; with a single group or separate
        // fibers every link passes.
        if(memberGroupPrefs.size() > 1 && isCommonFiber()){ //if there is more than 1 MemberGroupPrefs
            int numberOf4fPCAmember=0;
            int numberOfBLSRmember=0;
            boolean has4fPCA = false; //need to check if PCA is there
            boolean hasBLSR = false; // and if BLSR is there too
            for(Iterator i=memberGroupPrefs.iterator(); i.hasNext(); ){ //iterate through each MbrGrp
                MemberGroupPrefs mgp = (MemberGroupPrefs) i.next();
                MemberPrefs mp = mgp.getMemberPrefs();
                if(mp.getPathProtection() == 4){
                    has4fPCA = true;
                    // The count is summed over all matching groups; the BLSR count behaves the
                    // same way.
                    numberOf4fPCAmember += mgp.getMemberCount();
                }//ASSUMING that all members in one MemberGroup have the SAME ProtectionType
                if(mp.getPathProtection()
                      == 6){
                    hasBLSR = true;
                    numberOfBLSRmember += mgp.getMemberCount();
                }//ASSUMING that all members in one MemberGroup have the SAME ProtectionType
            }
            if(hasBLSR == true && has4fPCA == true){ //if we have both BLSR and 4F_PCA selections
                // When BLSR and 4F PCA groups share a fiber, links of protection type 4 or 6 are
                // refused outright.
                if(link.getProtectionType()==
                   4 ||
                   link.getProtectionType()==6){
                   // if BLSR or BLSR+SNCN link is being used
                   // for 4F_PCA, just throw exception
                   throw new xLinkNotUsable("DropPrefs:"+
                                            " 4F BLSR/PCA link is not allowed");
                }
                // Types 0 and 5 are usable only if the counterpart link has enough labels free at
                // both ends; other types pass without checks.
                if(link.getProtectionType()==0||
                   link.getProtectionType() == 5){
                    //if UNPROT or SNCN link is required
                    //we need to check for 2 things from the
                    //corresponding PCA and BLSR link... 4F
                    INetLink cplink = link.getCounterpartLink();
                    if(cplink == null) { //if there is no such link
                        throw new xLinkNotUsable("DropPrefs:"+
                            "  Corresponding BLSR/PCA counterPartlink does not exist");
                        //since there is none, we do not allow 4F selection
                    }

                    MemberGroupPrefs mgp = getFirstMemberGroupPrefs();
                    // get the first group
                    /**
                    here, we construct 2 LabelSet - a srcLabelSet and a dstLabelSet
                    and make LABEL MATCH both of these to make sure
                    that at the end of this checking, we have
                    min(#srcLabels already on PCA on the link, total #PCA Mbrs
                        ,#dstLabels already on BLSR on the link,total #BLSR Mbrs
                        )
*/

                    // NOTE: this is always a src -> dst LINK
                    ILabelSet cLSrc = cplink.getSrcLabelSet( //getting what's on the link
                        mgp.getMemberBandwidth(),routePrefs.getCircuitType());
                    if(cLSrc == null){
                        throw new xLinkNotUsable("DropPrefs: Null srcLabelSet ");
                        //if nothing on src LabelSet
                    }

                    ILabelSet cLDst = cplink.getDstLabelSet( //getting what's on the link
                        mgp.getMemberBandwidth(),routePrefs.getCircuitType());
                    if(cLDst == null){
                        throw new xLinkNotUsable("DropPrefs: Null dstLabelSet ");
                        //if nothing on dst LabelSet
                    }

                    // Changes cLSrc in place, leaving only labels present at both the source and
                    // the destination. For example, 5 source labels and 3 destination labels with
                    // 2 in common leave 2.
                    cLSrc.intersectSelf(cLDst);
                    //so now basically cLsrc has the intersection of both sets

                    if(link.getProtectionType()==0){
                        //if UNPROT link is required
                        if(cLSrc.size() < numberOf4fPCAmember){
                            //check # labels already on the  PCA link
                            throw new xLinkNotUsable("DropPrefs: "+
                                numberOf4fPCAmember+
                                " Labels are not available on the"+
                                " corresponding PCA link");
                        }
                    }else{ //if SNCN link is required
                        if(cLSrc.size() < numberOfBLSRmember){
                            //check # labels already on the BLSR link
                            throw new xLinkNotUsable("DropPrefs: "+
                                numberOfBLSRmember +
                                " Labels are not available"+
                                " on the corresponding BLSR link");
                        }
                    }
                }//end UNPROT or SNCN link
            }//end hasBLSR == true && has4fPCA == true /
            return;
        }
     }
    /**
     * Pretty string
     * - return a pretty string representation.
     */
    protected String prettyString() {
        String str =  "\n\t\tDrop Preferences: ";
        str +=  "Drop Node: ";
        if (getDrop() != null) {
            str +=  getDrop().prettyString() ;
        }
        if (getSecondaryDrop() != null) {
            str += "\n\t\tSecondaryDrop Node: ";
            str += getSecondaryDrop().prettyString() ;
        }
        str += "\n\tCommonFiber = " + isCommonFiber() ;

        MemberGroupPrefs mgp ;
        int index = 1;
        for (Iterator i = getMemberGroupPrefs().iterator(); i.hasNext(); ) {
            mgp = (MemberGroupPrefs)i.next();
            str += "\nMember Group Number: " + index++ ;
            str += mgp.prettyString();
        }
        return str;
    }
    /**
     * Returns the RoutePrefs
     * @return RoutePrefs
     */
    public RoutePrefs getRoutePrefs() {
        return routePrefs;
    }

}
