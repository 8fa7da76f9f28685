/*
 * Represents a loop link between two network elements that has no ports, slots, pools, spans or
 * link model. Most queries return fixed values, and every setter does nothing. High-order numbers
 * come from the framing type passed to the constructor, while label sets derive a framing type
 * from the rate and port start label. Every routing check (isUsable, canSupportCircuitSize,
 * canSupportCircuitDirection, isValidSrcHoNumber, isValidDstHoNumber) accepts.
 */
package sellatix.cms.topo;

import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INetLinkType;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.route.DummyLabelSet;
import sellatix.cms.route.ILabelSet;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UPSRLoopLink extends RoutableNetLink
{
    /**
     * Framing type given at construction; it decides the high-order number that both ends report.
     */
    private int framingType;

    public UPSRLoopLink(INetElement src, INetElement dst, int framingType)
    {
        super(src, dst);
        this.framingType=framingType;
    }

    public int getSrcEntityIndex()
    {
        return 0;
    }

    public int[] getSrcPortNumber()
    {
        return new int[0];
    }

    public int getSrcSlotNumber()
    {
        return 0;
    }

    /**
     * Builds a new first high-order number for the stored framing type on each call; getDstHo
     * builds the same value, so both ends agree.
     */
    public IHoNum getSrcHo()
    {
        return HoLoFactory.createFirstHoNum(framingType);
    }

    public int getDstEntityIndex()
    {
        return 0;
    }

    public int[] getDstPortNumber()
    {
        return new int[0];
    }

    public int getDstSlotNumber()
    {
        return 0;
    }

    public IHoNum getDstHo()
    {
        return HoLoFactory.createFirstHoNum(framingType);
    }

    public ILinkModel getLinkModel()
    {
	return null;
    }

    /**
     * Fixed type code, which prettyString also uses to look up the type's display name.
     */
    public int getLinkType()
    {
        return 5;
    }
    
    /**
     * Returns a new single-item list holding only this link on each call.
     */
    public ArrayList getLinksList()
    {
        ArrayList links = new ArrayList();
	links.add(this);
        return links;
    }

    public int getPhysicalType()
    {
        return 0;
    }

    /**
     * Fixed value; setProtectionType ignores its argument, so this never changes.
     */
    public int getProtectionType()
    {
        return 3;
    }

    public void setProtectionType(int prot)
    {
    }

    public boolean isSdccLink()
    {
        return false;
    }

    public int getProtectionGroup()
    {
        return 0;
    }

    public void setPhysicalType(int type)
    {
    }
    
    public void setCost(int cost)
    {
    }

    public int getCost()
    {
	return 0;
    }
    
    public IPoolModel getSrcPool()
    {
	return null;
    }
    
    public IPoolModel getDstPool()
    {
	return null;
    }

    /**
     * Source and destination both use getLabelSet, so for the same arguments both ends get equal
     * label sets.
     */
    public ILabelSet getSrcLabelSet(int portStartLabel, int rate)
    {
	return getLabelSet(portStartLabel, rate);
    }

    public ILabelSet getDstLabelSet(int portStartLabel, int rate)
    {
        return getLabelSet(portStartLabel, rate);
    }

    private ILabelSet getLabelSet(int portStartLabel, int rate)
    {
	ILabelSet labelSet=null;
	if (db.on())
	{
	    db.println("getLabelSet: Link : "+prettyString());
	}
	// This local framing type comes from the rate and start label through NetCircuitManager and
	// hides the field, so label sets may use a different framing than getSrcHo and getDstHo.
	int framingType=NetCircuitManager.instance().calcFramingType(rate, portStartLabel);
	// The set holds exactly one label: the first high-order number for that framing type.
	labelSet=new DummyLabelSet();
	labelSet.addLabel(HoLoFactory.createFirstHoNum(framingType));
	return labelSet;
    }

    public int state()
    {
        return 1;
    }
    
    public boolean isProtected()
    {
        return false;
    }

    public String prettyString()
    {
        return src.prettyString()+"->"+dst.prettyString()+" ( "
            +EnumStrings.getString(INetLinkType.class, getLinkType())
            +" ) ";
    }

    public boolean isPhysical()
    {
        return false;
    }

    public boolean isLOTunnel() 
    {
        return false;
    }

    public boolean isLAP() 
    {
        return false;
    }

    public boolean isPhantom()
    {
        return false;
    }

    public boolean isPca()
    {                
        return false;
    }

    public boolean isPca(INetElement elem)
    {
        return false;
    }
    
    public boolean inWorkingBLSR()
    {
	return false;
    }

    public boolean isBlsrCapable()
    {
        return false;
    }

    public boolean isLOCapable()
    {
        return true;
    }

    /**
     * Returns null without throwing NoRoute, so callers see no span rather than an exception.
     */
    public INetLinkSpan getAvailSpan(int label,
                                     int matchCriteria,
                                     boolean ignoreSpanCommonality)
	throws NoRoute
    {
        return null;
    }

    public INetLinkSpan[] getAllAvailSpans(int label, int matchCriteria)
    {
        return new INetLinkSpan[0];
    }
    
    public boolean isDeleted()
    {
	return false;
    }
    
    /**
     * Returns an empty, newly made list, so callers can add to it without affecting the link.
     */
    public List getAvailableHoNumbers(int matchCriteria, int circuitSize)
    {
	return new LinkedList();
    }
    
    public List getAvailableLoNumbers(IHoNum ho,
                                      int matchCriteria)
    {
	return new LinkedList();
    }

    public boolean canSupportCircuitSize(int rate, int NoDCCProvisioning)
    {
	return true;
    }

    public boolean canSupportCircuitDirection(int direction)
    {
	return true;
    }

    public boolean isValidSrcHoNumber(IHoNum ho)
    {
	return true;
    }

    public boolean isValidDstHoNumber(IHoNum ho)
    {
	return true;
    }

    public void dispose()
    {
    }

    public long getTimestamp()
    {
        return 0;
    }

    public Topology getTopology()
    {
        return null;
    }

    public int getTopoId()
    {
        return 0;
    }

    public void setOspfAreaId(long areaId)
    {
    }

    /**
     * Always true, since setChecking ignores its argument.
     */
    protected boolean inChecking()
    {
        return true;
    }

    /**
     * Fixed at -1; setOspfAreaId has no effect on it.
     */
    public long getOspfAreaId()
    {
        return -1;
    }

    public void setSla(short sla)
    {
    }

    public Integer getSla()
    {
	return new Integer(0);
    }

    public boolean isUsable(RoutePrefs prefs, INetLink parentLink)
    {
	return true;
    }
    
    protected void setChecking(boolean checking)
    {
    }

    public void newState(int state)
    {
    }
    
    public void acquireSrcSlotAndPort()
    {
    }
    
    public void acquireDstSlotAndPort()
    {
    }

    public int getEndProtectionSwitchState(boolean checkSrcEnd)
    {
	return -1;
    }
    
    /**
     * Sets the inherited debug output that getLabelSet writes through; the debug name joins
     * getDebugName of the source host name with the destination host name.
     */
    protected void initializeDebug()
    {
        db = new AbstractNetLinkDebug("UPSRLoopNL_"+getDebugName(src.getHostName())
	    + dst.getHostName());
        if (db.on())
        {
            db.println("UPSRLoopLink: Creating UPSRLookLink");
        }
    }

}
