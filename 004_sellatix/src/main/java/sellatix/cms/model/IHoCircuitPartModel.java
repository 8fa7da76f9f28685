/*
 * Adds circuit id access, connection type, short path width and object index to IConnectionModel.
 */
package sellatix.cms.model;

public interface IHoCircuitPartModel extends IConnectionModel {
	ICircuitId getCircuitId();

	void setCircuitId(ICircuitId circuitId);

	int getConnectionType();

	short getPathWidth();

	int getObjIndex();
}
