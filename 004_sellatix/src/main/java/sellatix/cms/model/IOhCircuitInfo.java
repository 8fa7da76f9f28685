package sellatix.cms.model;

import java.util.Set;

/**
 * What an overhead circuit to create holds: its type, name, source and destinations
 * (OhCircuitInfo implements it).
 */
public interface IOhCircuitInfo {

    public int getCircuitType();

    public void setCircuitType(int circuitType);

    public String getCircuitName();

    public IOhCircuitEnd getSrcPoint();

    public void setSrcPoint(IOhCircuitEnd srcPoint);

    public IOhCircuitEnd[] getDestPoints();

    public void setDestPoints(IOhCircuitEnd[] destPoints);

    public Set getCircuitEndNodes();
}
