package sellatix.cms.model;

/**
 * One node's answer to a path power trace: the node's address, the ports along the path (entity
 * indexes) with the optical power read at each (tenths of a dBm) and its threshold. Read off its
 * callers (PptChartDataModel, PptFormatter, PptPane).
 */
public interface IPptData {

    public IIpAddr getNodeIp();

    public int[] getInterfaceIds();

    public long[] getPowerValues();

    public long[] getThresholds();
}
