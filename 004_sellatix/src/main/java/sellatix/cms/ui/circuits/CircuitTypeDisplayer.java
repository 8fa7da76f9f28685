/*
 * Wraps either a circuit type or a plain label string so it can be shown in a circuits table,
 * sorted by type number and compared for equality. A wrapper built from a string has no circuit
 * type and uses type number -1.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;

public class CircuitTypeDisplayer implements Comparable
{
    CircuitType cktType;
    String displayStr = " ";
    /**
     * Holds the enum of cktType, or -1 when the wrapper was built from a string.
     */
    int type;

    public CircuitTypeDisplayer(CircuitType type)
    {
        this(type, null);
    }

    public CircuitTypeDisplayer(String aCircuitTypeStr)
    {
        this(null, aCircuitTypeStr);
    }

    /**
     * Both public constructors funnel into this one, and exactly one of the two arguments is
     * non-null.
     */
    private CircuitTypeDisplayer(CircuitType circuitType, String aCircuitTypeStr)
    {
        cktType = circuitType;
        if (cktType != null)
        {
            type = circuitType.getEnum();
            displayStr = circuitType.getProtocolIndepCktTypeStr();
        }
        else
        {
            type = -1;
            displayStr = aCircuitTypeStr;
        }
    }

    public String getDisplayString()
    {
        return displayStr;
    }
    /**
     *
     * @return null if created with circuitTypeStr in constructor
     */
    public CircuitType getCircuitType()
    {
        return cktType;
    }
    public int getCircuitTypeEnum()
    {
        return type;
    }

    /**
     * Orders by type number, and any -1 entry goes after known types. Example: 3 against 5 gives
     * -1, 5 against 3 gives 1, and 3 against -1 gives -1. Two -1 entries compare equal whatever
     * their labels.
     */
    public int compareTo(Object obj)
    {
        if (obj instanceof CircuitTypeDisplayer)
        {
            CircuitTypeDisplayer cir = (CircuitTypeDisplayer)obj;
            int t = cir.getCircuitTypeEnum();
            if (t == this.type)
            {
                return 0;
            }
            else if (t == -1)
            {
                return -1; // unknown types sort last
            }
            else if (this.type == -1)
            {
                return 1;
            }
            else if (this.type > t)
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        else
        {
            throw new ClassCastException("Object canot be cast to CircuitTypeDisplayer");
        }
    }

    /** displayed in circuits table */
    public String toString()
    {
        return displayStr;
    }

    /**
     * Equality follows the wrapped circuit type only, so two string-built wrappers are equal even
     * with different labels. An Integer is compared with the type number.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof CircuitTypeDisplayer)
        {
            CircuitTypeDisplayer cir = (CircuitTypeDisplayer)obj;
            CircuitType t = cir.getCircuitType();
            if (t != null)
            {
                return t.equals(cktType);
            }
            else
            {
                return cktType == null;
            }
        }
        else if (obj instanceof Integer)
        {
            return this.getCircuitTypeEnum() == ((Integer)obj).intValue();
        }
        else
        {
            return false;
        }
    }

}
