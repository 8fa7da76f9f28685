package sellatix.cms.model;

import java.util.Map;

/**
 * One row of a BLSR ring's squelch table: the source and destination node ids of the east and
 * west STS, the STS widths, and the low-order squelch maps of the LO-capable ends.
 */
public interface ISquelchTblEntry {

    public short getEastStsWidth();

    public short getWestStsWidth();

    public short getEastStsSource();

    public short getEastStsDestination();

    public short getWestStsSource();

    public short getWestStsDestination();

    public void setEastStsSource(short nodeId);

    public void setEastStsDestination(short nodeId);

    public void setWestStsSource(short nodeId);

    public void setWestStsDestination(short nodeId);

    public boolean isWestSrcLoAccessOrCapable();

    public boolean isEastSrcLoAccessOrCapable();

    public boolean isWestDestLoAccessOrCapable();

    public boolean isEastDestLoAccessOrCapable();

    public Map getWestLoSquelchMap();

    public Map getEastLoSquelchMap();
}
