/*
 * Represents one HO/LO label at a given network element, shelf, slot and port as an ISrg value fit
 * for hash-based collections. Equality and hashing use the NE, shelf, slot, port contents and the
 * HoLo number. The entity index is stored but plays no part in either.
 */
package sellatix.cms.route;

import java.util.Arrays;

import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.ComparisonUtil;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoLoNum;

public class HoLoSrg implements  ISrg {
    
    private INetElement ne;
    private int entityIdx;
    private int shelf;
    private int slot;
    /**
     * The caller's array is stored and returned as is, so changing it later alters this object's
     * equals and hashCode.
     */
    private int [] port;
    private IHoLoNum hoLoNum;
    
    /** Creates a new instance of HoLoSrg */
    public HoLoSrg(INetElement ne,int entityIndex, int shelf, int slot, int [] port, IHoLoNum hoLoNum) {
        
        this.ne = ne;
        this.entityIdx = entityIndex;
        this.shelf = shelf;
        this.slot = slot;
        this.port = port;
        this.hoLoNum = hoLoNum;
    }
    
    public INetElement getNe() {
        return ne;
    }
    
    public int getEntityIndex() {
        return entityIdx;
    }
    
    public int getShelf() {
        return shelf;
    }
    
    public int getSlot() {
        return slot;
    }
    
    public int [] getPort() {
        return port;
    }
    
    public IHoLoNum getHoLoNum() {
        return hoLoNum;
    }
    
    /**
     * Objects equal under equals hash alike only while equal NEs share a node id and
     * HoLoComparator-equal numbers share a hashCode.
     */
    @Override
    public int hashCode() {
        
        // The port array's contents are hashed, matching equals which compares port contents.
        return getNe().getNodeId() + getShelf() + getSlot() + Arrays.hashCode(getPort()) +
        getHoLoNum().hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
        
        boolean retVal = false;
        
        if (o instanceof HoLoSrg) {
            HoLoSrg otherHoLoSrg = (HoLoSrg) o;
            
            // NEs compare with equals, port arrays by contents through ComparisonUtil, and the
            // HoLo numbers through HoLoComparator rather than their own equals.
            if (getNe().equals(otherHoLoSrg.getNe()) && getShelf() ==
            otherHoLoSrg.getShelf() && getSlot() == otherHoLoSrg.getSlot() &&
            ComparisonUtil.compare(getPort(),otherHoLoSrg.getPort()) == 0 &&
            HoLoComparator.instance().compare(getHoLoNum(),otherHoLoSrg.getHoLoNum()) ==
            0) {
                
                retVal = true;
            }
        }
        return retVal;
    }
    
    @Override
    public String prettyString() {
        
        String retVal = "HoLo SRG: ";
        
        retVal += ne.prettyString() + " ";
        retVal += shelf + " ";
        // The slot prints in hexadecimal, for example slot 26 as 1a.
        retVal += Integer.toHexString(slot) + " ";
        retVal += PortHelper.getConcatenatedString(port) + " ";
        retVal += hoLoNum.prettyString();
        
        return retVal;
    }
}
