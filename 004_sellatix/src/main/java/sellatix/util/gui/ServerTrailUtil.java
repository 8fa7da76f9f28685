/*
 * Builds a text label for where a high-order path or low-order definition ends: the node name, a
 * slash, then the slash-separated form of entity, HO number, LO number and path identifier
 * produced by CircuitEndCellRenderer. Any other IPathDefModel, including null, yields the empty
 * string.
 */
package sellatix.util.gui;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.ui.circuits.CircuitEndCellRenderer;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

/**
 * Utility class - Assist service-related GUI functionality.
 */
public class ServerTrailUtil {
    private static final SDebug db = new SDebug("ServerTrailUtil");

    private ServerTrailUtil() {
    }

    /**
     * Get the endpoint where the provided HO or LO originates
     */
    public static String getEndpointString(IPathDefModel pathDef) {
        // Only these two model types produce an endpoint label.
        if (!(pathDef instanceof IHoPathDefModel) &&
                !(pathDef instanceof ILoDefModel)) return "";

        StringBuffer endpointBuffer = new StringBuffer(32);
        if (pathDef instanceof IHoPathDefModel) {
            IHoPathDefModel lPathDef = (IHoPathDefModel) pathDef;
            String endClli = lPathDef.getNodeModel().getName();
            IEntityModel endStsEntity = null;
            try {
                endStsEntity = lPathDef.getPool().getEntityModel();
            } catch (AbstractCmsNoSuchEntityException e1) {
                if (db.on)
                    db.println("getEndpointString: Could not retrieve endpoint");
            }
            IHoNum hoNum = lPathDef.getStartingHo();
            // A high-order path has no LO number, so null is passed in its place.
            ILoNum loNum = null;
            short trailNum = lPathDef.getPathIdentifier();
            endpointBuffer.append(endClli);
            endpointBuffer.append("/");
            endpointBuffer.append(CircuitEndCellRenderer.asSlashSeparatedString(
                    endStsEntity, hoNum, loNum,
                    trailNum));
        } else if (pathDef instanceof ILoDefModel) {
            ILoDefModel lLoDef = (ILoDefModel) pathDef;
            String endClli = lLoDef.getLoAdit().getNodeModel().getName();
            IEntityModel lEntity = null;
            try {
                lEntity = lLoDef.getLoAdit().getHo().getPool().getEntityModel();
            } catch (AbstractCmsNoSuchEntityException e1) {
                if (db.on)
                    db.println("getEndpointString: Could not retrieve endpoint");
            } catch (AbstractCmsObjectNotExistException e1) {
                if (db.on)
                    db.println("getEndpointString: Could not retrieve endpoint");
                return "";
            }
            // The HO number and path identifier come from the HO reached through getLoAdit,
            // combined with the LO definition's own number.
            IHoNum hoNum = lLoDef.getLoAdit().getHo().getStartingHo();
            ILoNum loNum = lLoDef.getLoNum();
            short trailNum = lLoDef.getLoAdit().getHo().getPathIdentifier();
            endpointBuffer.append(endClli);
            endpointBuffer.append("/");
            endpointBuffer.append(CircuitEndCellRenderer.asSlashSeparatedString(
                    lEntity, hoNum, loNum,
                    trailNum));
        }
        return endpointBuffer.toString();
    }
}
