/*
 * Holds a domain name and a topology level, checks both against fixed bounds, and orders instances
 * by name first and then by level. Equality accepts any IDomainProfileInfo with the same name and
 * level, and hashCode mixes those same two fields so equal objects hash alike.
 */
package sellatix.cms.model;

import sellatix.util.ComparisonUtil;

/**
 * DomainProfileInfo is a default implementation of IDomainProfileInfo.
 * 
 */
public class DomainProfileInfo implements IDomainProfileInfo, Comparable {

    /**
     * The default of -1 is below MIN_LEVEL_ID, so an instance built with the no-argument
     * constructor fails isValid until a level from 0 to 7 is set.
     */
    private short domainLevel = -1; // has no level by default.
    private String domainName = "";

    private final static int MIN_LEVEL_ID=0;
    private final static int MAX_LEVEL_ID=7;

    public DomainProfileInfo() {
        super();
    }

    public DomainProfileInfo(String domainName,short domainLevel) {
        super();
        this.domainLevel=domainLevel;
        this.domainName=domainName;
    }

    public boolean isValid() {
        // Valid only when the level is 0 to 7 inclusive and the name has 1 to 43 characters, so
        // level 8 or an empty name returns false.
        if ((domainLevel<MIN_LEVEL_ID) || (domainLevel>MAX_LEVEL_ID) ||
        (domainName==null)||(domainName.length()>43)||(domainName.length()<=0))
            return false;
        return true;
    }

    public String toString() {
        return domainName;
    }

    public boolean equals(Object o) {
        if ((o==null) || !(o instanceof IDomainProfileInfo)) return false;
        if (this==o) return true;
        else {
            IDomainProfileInfo di=(IDomainProfileInfo)o;
            boolean eq = (domainLevel==di.getDomainLevel()) && domainName.equals(di.getDomainName());
            return eq;
        }
    }

    public int hashCode() {
        // For name "a" (hash 97) at level 2, this gives 13*2+97 = 123.
        int hc = 13*domainLevel + domainName.hashCode();
        return hc;
    }

    private static int hash(boolean b) {
        if (b) return 1; else return 0;
    }

    public int compareTo(Object o) {
        IDomainProfileInfo di = (IDomainProfileInfo)o;
        // Only when the names match are the levels compared; otherwise the plain string order of
        // the names decides.
        if (domainName.equals(di.getDomainName())) {
            int res=ComparisonUtil.compare(domainLevel,di.getDomainLevel());
            return res;
        } else {
            return domainName.compareTo(di.getDomainName());
        }
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setDomainLevel(short domainLevelID) {
        this.domainLevel = domainLevelID;
    }

    /**
     * Returns the topology level of the domain.
     */
    public short getDomainLevel() {
        return domainLevel;
    }
	

}
