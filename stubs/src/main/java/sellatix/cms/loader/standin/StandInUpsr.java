/*
 * Stand-in for the in-service topology upgrade (ISTU) of a network element: the connection
 * conversion models through which the element turns an unprotected cross-connect into a UPSR
 * one in service (served through its element jar). Part of the in-process stand-in node; see
 * StandInNodeModel.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.InServiceUpgradeState;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.RevertiveBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The conversion of one cross-connect of a stand-in node. Made on the cross-connect with the
 * paths it is to have (its own and those of the new protect spans, which it holds from then on),
 * it converts the cross-connect onto those paths with the new connection type; destroying it ends
 * the conversion (before a convert, the new paths are freed again).
 */
class StandInUpsr {

    static boolean provides(Feature feature) {
        return feature == Feature.ISTU;
    }

    /**
     * The conversion model of the cross-connect, from the caller's arguments: the new paths, the
     * upgrade operation, the circuit id, the temporary circuits' ids, the new connection type, the
     * connection attributes, the upgrade state, whether the node is the circuit's source and
     * whether it is the master node.
     */
    static IConnectionConversionModel create(StandInNodeModel node, final IHoConnectionModel conn, Object[] args)
            throws ConnectionInRoll, ConnectionInTopologyUpgrade, PathInUse {
        final StandInModel c = StandInModel.of(conn);
        if (c.get("getConnectionConversionModel") != null)
            throw new ConnectionInTopologyUpgrade("The cross-connect is in a topology upgrade.");
        if (Boolean.TRUE.equals(c.get("inRoll")))
            throw new ConnectionInRoll("The cross-connect is in a roll.");
        final IHoPathDefModel[] paths = (IHoPathDefModel[]) ((List) args[0]).toArray(new IHoPathDefModel[0]);
        final List held = (List) c.get("held");
        final List added = new ArrayList();
        final Set used = node.getUsedPaths();
        synchronized (used) {
            for (int i = 0; i < paths.length; i++)
                for (Iterator it = StandInNodeModel.keys(paths[i]).iterator(); it.hasNext();) {
                    Object key = it.next();
                    if (!held.contains(key) && !added.contains(key))
                        added.add(key);
                }
            for (Iterator it = added.iterator(); it.hasNext();) {
                Object key = it.next();
                if (used.contains(key))
                    throw new PathInUse("The path " + key + " is in use.");
            }
            used.addAll(added);
            held.addAll(added);
        }
        final IConnectionConversionModel model = (IConnectionConversionModel) StandInModel.create(
            node.getHostName() + " conversion " + conn.getIndex(), new Class[] { IConnectionConversionModel.class });
        final StandInModel m = StandInModel.of(model);
        final Integer newType = (Integer) args[4];
        m.set("getNodeModel", node)
            .set("getIndex", Integer.valueOf(conn.getIndex()))
            .set("getUpgradeOperation", args[1])
            .set("getTempCircuitIds", ((List) args[3]).toArray(new ICircuitId[0]))
            .set("getNewConnType", newType)
            .set("getOriginalConnType", Integer.valueOf(conn.getIntendedType()))
            .set("getState", args[6])
            .set("isMasterNode", args[8])
            .set("setState", (StandInModel.Answer) a -> {
                m.set("getState", a[0]);
                m.changed(ModelUpdateType.CHANGED);
                return null;
            })
            .set("convert", (StandInModel.Answer) a -> {
                List keep = new ArrayList();
                for (int i = 0; i < paths.length; i++)
                    keep.addAll(StandInNodeModel.keys(paths[i]));
                synchronized (used) {
                    List gone = new ArrayList(held);
                    gone.removeAll(keep);
                    used.removeAll(gone);
                    held.removeAll(gone);
                    added.clear();
                }
                c.set("getPaths", paths).set("getActivePaths", paths).set("getIntendedType", newType);
                selector(conn, (IConnCreateAttrs) args[5]);
                m.set("getState", Integer.valueOf(InServiceUpgradeState._COMPLETE));
                c.changed(ModelUpdateType.CHANGED);
                return null;
            })
            .set("destroy", (StandInModel.Answer) a -> {
                synchronized (used) {
                    used.removeAll(added);
                    held.removeAll(added);
                }
                c.set("getConnectionConversionModel", null).set("inConnectionConversion", Boolean.FALSE);
                m.changed(ModelUpdateType.DELETED);
                c.changed(ModelUpdateType.CHANGED);
                return null;
            });
        c.set("getConnectionConversionModel", model).set("inConnectionConversion", Boolean.TRUE);
        c.changed(ModelUpdateType.CHANGED);
        return model;
    }

    /** The selector attributes a node gives a cross-connect when the caller names none. */
    private static final short SF_BER = 4, SD_BER = 6;

    /**
     * The converted cross-connect as a path selector: its switching attributes (the caller's, else
     * those it has, else the node's: non-revertive, no switch on PDI-P) and its protection
     * operations (forward and reverse, each kept); the forward one chooses the paths it takes
     * traffic from: a force or manual switch to working (3, 5) its first path, to protect (4, 6)
     * its second, the others (clear, lockout) both; the paths after the first two it always keeps.
     */
    private static void selector(final IHoConnectionModel conn, IConnCreateAttrs attrs) {
        final StandInModel c = StandInModel.of(conn);
        IHoUpsrAttributes given = attrs == null || attrs.getSelectorAttrsOpt() == null ? null
            : attrs.getSelectorAttrsOpt().getHoUpsrAttributes();
        if (given != null)
            c.set("getUpsrReversion", given.getUpsrReversion()).set("getUpsrSfBerLevel", Short.valueOf(given.getUpsrSfBerLevel()))
                .set("getUpsrSdBerLevel", Short.valueOf(given.getUpsrSdBerLevel()))
                .set("getUpsrSwitchOnPdiP", Boolean.valueOf(given.getUpsrSwitchOnPdiP()));
        else if (c.get("getUpsrReversion") == null)
            c.set("getUpsrReversion", new RevertiveBehavior(RevertiveBehavior.NON_REVERTIVE_MODE, 0))
                .set("getUpsrSfBerLevel", Short.valueOf(SF_BER)).set("getUpsrSdBerLevel", Short.valueOf(SD_BER))
                .set("getUpsrSwitchOnPdiP", Boolean.FALSE);
        c.set("getProtectionOp", Integer.valueOf(0)).set("getReverseProtectionOp", Integer.valueOf(0));
        String[] ops = { "ProtectionOp", "ReverseProtectionOp" };
        for (int n = 0; n < ops.length; n++) {
            final String op = ops[n];
            c.set("set" + op, (StandInModel.Answer) a -> {
                int value = ((Integer) a[0]).intValue();
                IHoPathDefModel[] paths = conn.getPaths();
                List active = new ArrayList(Arrays.asList(paths));
                if (paths.length > 1 && (value == 3 || value == 5))
                    active.remove(1);
                else if (paths.length > 1 && (value == 4 || value == 6))
                    active.remove(0);
                c.set("get" + op, a[0]);
                if (op.equals("ProtectionOp")) // the reverse direction's choice is not kept apart
                    c.set("getActivePaths", active.toArray(new IHoPathDefModel[0]));
                c.changed(ModelUpdateType.CHANGED);
                return null;
            });
        }
    }
}
