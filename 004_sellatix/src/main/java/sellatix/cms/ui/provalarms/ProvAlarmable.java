/*
 * Holds one provisionable alarm, identified by an object name and a condition, with current and
 * previous severities and a display order. The key, the string form and the sort order all use
 * "objectName::condition".
 */
package sellatix.cms.ui.provalarms;

public class ProvAlarmable implements Comparable
{
    /**
     * Separates the object name from the condition in the key; for example, "Port-1" and "LOS"
     * give "Port-1::LOS".
     */
    public static final String OBJ_COND_DELIMITER = "::";
    
    protected String objectName;
    protected String condition;
    protected Integer severity;
    protected Integer oldSeverity;
    protected int order;

    /**
     * The copy keeps both severities and the order as well as the key fields.
     */
    public ProvAlarmable copy()
    {
        ProvAlarmable cpy = new ProvAlarmable(getObjectName(), getCondition());
        cpy.setOldSeverity(oldSeverity);
        cpy.setSeverity(severity);
        cpy.setOrder(order);
        return cpy;
    }

    public String getObjectName()
    { return objectName; }

    public int getOrder()
    { return order; }

    public void setOrder(int order)
    { this.order = order; }

    public String getCondition()
    { return condition; }

    public void setCondition(String condition)
    { this.condition = condition; }

    public void setSeverity(Integer severity)
    { this.severity = severity; }

    public Integer getSeverity()
    { return severity; }

    public void setOldSeverity(Integer oldSeverity)
    { this.oldSeverity = oldSeverity; }

    public Integer getOldSeverity()
    { return oldSeverity; }

    /**
     * Both arguments are trimmed, so they must not be null, and surrounding spaces never enter the
     * key.
     */
    public ProvAlarmable(String objectName, String condition)
    {
        this.objectName = objectName.trim();
        this.condition = condition.trim();
    }

    public String toString()
    {
        return objectName + OBJ_COND_DELIMITER + condition;
    }

    public String getKey()
    { return toString(); }

    /**
     * Compares key strings, so the other object's toString decides the order.
     */
    public int compareTo(Object o)
    { return toString().compareTo(o.toString()); }
}
