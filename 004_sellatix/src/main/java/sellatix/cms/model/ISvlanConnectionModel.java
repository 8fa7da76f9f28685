/*
 * One SVLAN connection: its paths, type and SVLAN id. Paths are added or removed one at a time,
 * and each change can be rejected with InvalidPath.
 */
package sellatix.cms.model;

public interface ISvlanConnectionModel extends IConnectionModel {

    public ISvlanPathDefModel[] getPaths();
    public int getConnectionType(); // P2P, P2MP, etc
    public short getSvlan();

    public void setCircuitId(ICircuitId circuitId);

    public void addPath(ISvlanPathDefModel pathDef) throws InvalidPath;
    public void removePath(ISvlanPathDefModel pathDef) throws InvalidPath;

}
