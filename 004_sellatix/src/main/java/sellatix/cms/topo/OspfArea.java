package sellatix.cms.topo;

import sellatix.util.SDebug;

/**
 * Class represents an OSPF Area and keeps track of whether the area is active.
 */
public class OspfArea{
    private long areaId;
    private boolean isActive;
    private SDebug db;
    
    /**
     * Normal constructor. 
     */
    public OspfArea(SDebug db, long areaId, boolean isActive){
        this.areaId = areaId;
        this.isActive = isActive;
        this.db = db;
    }

    /**
     * Constructor without debug output. Areas obtained from this constructor have isActive set as false.
     */
    public OspfArea(long areaId){
        this.areaId = areaId;
        this.isActive = false;
        this.db = null;
    }
    public String prettyString(){
        String str = "areaId: " + areaId + " IsActive: ";
        if(isActive)str += "true";
        else str += "false";
        return str;
    }

    /**
     * set the AreaId
     */
    public void setAreaId(long areaId) {
        if(db != null && db.on())db.println("setAreaId: areaId => " + areaId);
        this.areaId = areaId;
    }

    /**
     * get the AreaId
     */
    public long getAreaId() {
        return areaId;
    }

    /**
     * query active state of the area.
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * set active state.
     */
    public void setActive(boolean isActive) {
        if(db != null && db.on())db.println("setActive: Area " + areaId + ", isActive => " + isActive);
        this.isActive = isActive;
    }
    
    //Equal method to determine if two areas are the same.
    public boolean equals(Object areaInfo){
        // Compares only the area id and casts without a type check, so non-OspfArea arguments
        // throw ClassCastException.
        return ((OspfArea)areaInfo).getAreaId() == areaId;
    }
    
    //hashCode is constant; equality is decided by the area id in equals.
    public int hashCode(){
        // A constant fits equals by area id but puts every area in one hash bucket.
        return 0;
    }
}
