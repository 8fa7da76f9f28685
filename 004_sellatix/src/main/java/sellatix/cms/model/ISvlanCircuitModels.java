/*
 * Creates, lists, deletes and edits SVLAN connections, and answers availability questions for
 * SVLAN ids on ports and entities.
 */
package sellatix.cms.model;

import sellatix.util.SvlanRange;

import java.util.HashMap;
import java.util.List;

public interface ISvlanCircuitModels extends IModel {

    /**
     * All path definitions are passed at once, together with a topology string. The exceptions
     * separate paths already in use, invalid paths, bad names and a wrong path count.
     */
    public ISvlanConnectionModel createSvlanConnection(ISvlanPathDefModel[] paths, String pathTopology, boolean editMode) throws PathInUse, InvalidPath, InvalidCircuitName, WrongNumberOfPaths, WrongInterfaceType, NoSuchInterface, CTCUserException;

    /**
     * The List is raw, so this declaration does not fix its element type.
     */
    public List getSvlanConnectionModels(SvlanRange[] ranges);
    public IEntityModel[] getAvailEntitiesForSvlanCkt(short svlanId, boolean propagateSvlan, boolean disjointPath);
    public boolean isSvlanAvailable(int portId, short svlanId, boolean cardTransparentMode) throws WrongInterfaceType, NoSuchInterface;
    public void deleteSvlanConnection(ISvlanConnectionModel conn) throws WrongInterfaceType, InvalidPath, Busy;

    public void addRemoveSvlanConnPath(ISvlanPathDefModel paths[], ISvlanPathDefModel pathDef, boolean connectionPathInBridgeDomain) throws CTCUserException ;

	/**
	 * The map is keyed by Integer with short arrays as values. These shorts match the short
	 * svlanId parameters used elsewhere here.
	 */
	public HashMap<Integer, short[]> getPassThroughSvlans(int vlanProfileId)  throws WrongInterfaceType, NoSuchInterface;
	public ILocalCirData[] getLocalCirs(int vlanProfileId) throws WrongInterfaceType, NoSuchInterface;
}
