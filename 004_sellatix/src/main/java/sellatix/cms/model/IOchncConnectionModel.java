/*
 * Extends IConnectionModel with OChNC queries: path definitions, optical channel and direction,
 * DCN and partial flags, and diagnostic items, plus a localDestroy that may throw Busy.
 */
package sellatix.cms.model;

public interface IOchncConnectionModel extends IConnectionModel{
    public IOchncPathDefModel[] getPaths();

    public void localDestroy() throws Busy;

    // IConnectionModel
    public int getConnectionType();
    public void setCircuitId(ICircuitId id);
    public int getOptChannel();
    public boolean isDcnConnection();
    public int getOptDir();
    public IOchncPathDiagnosticItem[] getDiagInfo();
    public boolean isPartial();
}
