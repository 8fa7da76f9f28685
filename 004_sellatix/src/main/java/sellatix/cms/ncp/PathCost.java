package sellatix.cms.ncp;

/**
 * Class that holds path cost information of a circuit member.
 */
public class PathCost {

    // Reference DEFAULT_MEMBER_ID
    private int memberId = DEFAULT_MEMBER_ID;
    private int primaryCost = 0;
    private int primaryHops = 0;
    private int alternateCost = 0;
    private int alternateHops = 0;

    /**
     * Default member id
     * @see #getMemberNumber
     */
    public static final int DEFAULT_MEMBER_ID = 1;

    /**
     * Set the member id
     * @see #getMemberNumber
     */
    protected void setMemberNumber(final int id) {
        memberId = id;
    }
 
    /**
     * Return the member id for given path cost.
     */
    public int getMemberNumber() { return memberId; }

    /**
     * Set the primary path cost
     */
    protected void setPrimaryCost(final int primaryCost) { this.primaryCost = primaryCost; }

    /** 
     * Return the primary cost
     */
    public int getPrimaryCost() { return primaryCost; }

    /**
     * Set the alternate cost
     */
    protected void setAlternateCost(final int alternateCost) { this.alternateCost = alternateCost; }
    
    /**
     * Return the alternate cost
     */
    public int getAlternateCost() { return alternateCost; }

    /**
     * Set the primary path hops
     */
    protected void setPrimaryHops(final int primaryHops) { this.primaryHops = primaryHops; }

    /** 
     * Return the primary hops
     */
    public int getPrimaryHops() { return primaryHops; }

    /**
     * Set the alternate hops
     */
    protected void setAlternateHops(final int alternateHops) { this.alternateHops = alternateHops; }
    
    /**
     * Return the alternate hops
     */
    public int getAlternateHops() { return alternateHops; }

    /**
     * memberId is left out, so costs of different members compare equal when their numbers match.
     * The class overrides equals but not hashCode, so it works in lists but not as a hash key.
     */
    public boolean equals(Object o) {
        if (o instanceof PathCost) {
            PathCost cost = (PathCost) o;
            if (getPrimaryCost() == cost.getPrimaryCost() &&
                getAlternateCost() == cost.getAlternateCost() &&
                getPrimaryHops() == cost.getPrimaryHops() &&
                getAlternateHops() == cost.getAlternateHops()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike equals, this output includes the member id.
     */
    public String prettyString() {
        StringBuilder strB = new StringBuilder();

        strB.append("Path Cost : ");
        strB.append("Member #").append(memberId);
        strB.append(" PrimaryCost = ").append(primaryCost);
        strB.append(" PrimaryHops = ").append(primaryHops);
        strB.append(" alternateCost = ").append(alternateCost);
        strB.append(" alternateHops = ").append(alternateHops);

        return strB.toString();
    }
}
