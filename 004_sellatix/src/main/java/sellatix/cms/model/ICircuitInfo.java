package sellatix.cms.model;

/**
 * Read off its implementations (CktInfo, OldCircuitInfoAdapter) and its callers.
 */
public interface ICircuitInfo {

    public short getSla();

    public void setDropInfo(ICircuitDropInfo[] dropInfo);

    public void setSrcPoint(ICircuitEnd srcPoint);

    public void setVlans(IVlanInfo[] vlans);

    public boolean getMonitor();

    public void setMonitor(boolean monitor);

    public void setCircuitType(int circuitType);

    public void setDir(int dir);

    public void setSla(short sla);

    public void setCircuitSize(int circuitSize);

    public void setCircuitName(String circuitName);

    public String getCircuitName();

    public int getCircuitSize();

    public ICircuitEnd getSecSrcPoint();

    public void setVcatRoutingPref(int vcatRoutingPref);

    public int getCircuitType();

    public void setSrcInfo(ICircuitEnd[] srcInfo);

    public int getDir();

    public int getCktOptChannel();

    public void setSecSrcPoint(ICircuitEnd secSrcPoint);

    public ICircuitEnd getSrcPoint();

    public void setCktOptChannel(int cktOptChannel);

    public int getCktOptDir();

    public ICircuitDropInfo[] getDropInfo();

    public void setCktOptDir(int cktOptDir);

    public int getVcatRoutingPref();

    public void addSrcPoint(ICircuitEnd acircuitEnd);

    public ICircuitEnd[] getSrcInfo();

    public short getCircuitProvVersion();

    public void setCircuitProvVersion(short circuitProvVersion);

    public IVlanInfo[] getVlans();
}
