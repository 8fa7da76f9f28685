/*
 * Records a snapshot of the trunk attributes and reversion settings on a source port, a drop port
 * and any regen ports, pushes new values onto them, and can write the snapshot back.
 * saveTrunkAttrs and saveReversions store the originals and the desired values; addToRegenTrkPorts
 * adds regen ports, each with its own snapshot. applyAll or the single apply methods then write
 * the new values, and restoreAll or the restore methods write the originals back. All methods
 * share the instance fields, so saveTrunkAttrs must run first: it clears the regen map, and it
 * sets the two ports that the reversion methods also write to.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.ConfigError;
import sellatix.cms.model.DetailedConfigError;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPlimTrkLineModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchTrailAttrsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.ui.circuits.CircuitMapUtil;
import sellatix.util.DetailedLog;
import sellatix.util.SDebug;
import sellatix.util.gui.WindowHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Operator class to gather/keep/restore/apply trunk-related attributes
 * 
 */
public final class TrkAttribOperator
{
    /**
     * Original reversion read from the working trunk of the source end by saveReversions; it stays
     * null unless both ends were protected at save time.
     */
    private IRevertiveBehavior srcReversion;
    private IRevertiveBehavior dropReversion;
    /**
     * Desired reversion, stored only when both ends were protected; while it is null,
     * applyReversions does nothing.
     */
    private IRevertiveBehavior newReversion;
    /**
     * Set by saveTrunkAttrs only after its null and line-card checks pass; applyReversions and
     * restoreReversions also write to these two ports.
     */
    private IEntityModel srcTrkPort;
    private IEntityModel dropTrkPort;
    /**
     * Snapshot from OchTrailAttrsHelper.getTrunkAttrs taken before any change; restoreTrunkAttrs
     * writes it back.
     */
    private OchTrailAttrsHelper.TrunkInfo srcTrunkInfo;
    private OchTrailAttrsHelper.TrunkInfo dropTrunkInfo;
    /**
     * Held by reference to the caller's object; applyRegenTrunkAttrs changes its mapping type for
     * a while and then sets it back.
     */
    private OchTrailAttrsHelper.TrunkInfo newTrunkInfo;
    /**
     * Raw map from each regen port to the TrunkInfo snapshot taken when the port was first added;
     * it stays null until the first add.
     */
    private HashMap regenTrkPortsInfo;
    /**
     * Every log line is guarded by db.on(), and most methods call it even on their early-return
     * paths, so db must not be null.
     */
    private SDebug db;

    public TrkAttribOperator(SDebug db)
    {
        this.db = db;
    }

    public OchTrailAttrsHelper.TrunkInfo getSrcTrunkInfo()
    {
        return srcTrunkInfo;
    }

    public OchTrailAttrsHelper.TrunkInfo getDropTrunkInfo()
    {
        return dropTrunkInfo;
    }

    public OchTrailAttrsHelper.TrunkInfo getNewTrunkInfo()
    {
        return newTrunkInfo;
    }

    public HashMap getRegenTrkPortsInfo()
    {
        return regenTrkPortsInfo;
    }

    public IEntityModel getSrcTrkPort()
    {
        return srcTrkPort;
    }

    public IEntityModel getDropTrunkPort()
    {
        return dropTrkPort;
    }

    /**
     * A port already present keeps its first snapshot, so adding it twice cannot replace the
     * pre-change values. If getTrunkAttrs throws, nothing is stored for the port. A null port is
     * ignored.
     */
    public void addToRegenTrkPorts(IEntityModel trunk) throws NoSuchEquipment,
            DetailedConfigError, AbstractCmsNoSuchEntityException, NoSuchInterface,
            WrongInterfaceType, ConfigError, ObjNotFound, ProvisionError
    {
        if (trunk != null)
        {
            if (regenTrkPortsInfo == null)
            {
                regenTrkPortsInfo = new HashMap();
            }

            // Membership uses the key's equals and hashCode, since this is a HashMap lookup.
            if (!regenTrkPortsInfo.keySet().contains(trunk))
            {
                OchTrailAttrsHelper.TrunkInfo trunkInfo = OchTrailAttrsHelper
                        .getTrunkAttrs(trunk);
                regenTrkPortsInfo.put(trunk, trunkInfo);
            }
        }
    }

    public void removeFromRegenTrkPorts(IEntityModel trunk)
    {
        if (trunk != null && regenTrkPortsInfo != null)
        {
            regenTrkPortsInfo.remove(trunk);
        }
    }

    public void clearRegenTrkPorts()
    {
        if (regenTrkPortsInfo != null)
        {
            regenTrkPortsInfo.clear();
        }
    }

    /**
     * The regen map is emptied in place rather than dropped, so after a clear it is an empty map
     * if it existed before.
     */
    public void clearTrunkAttrs()
    {
        srcTrunkInfo = null;
        dropTrunkInfo = null;
        newTrunkInfo = null;
        srcTrkPort = null;
        dropTrkPort = null;
        clearRegenTrkPorts();
    }

    public void clearReversions()
    {
        srcReversion = null;
        dropReversion = null;
        newReversion = null;
    }

    /**
     * Copies the other operator's ports, snapshots and reversions by reference. The regen map is
     * copied into a new HashMap, so later adds, removes or clears on either operator do not affect
     * the other; the TrunkInfo values inside are still shared. A null argument leaves this
     * operator fully cleared.
     */
    public void setTrkAttribOperatorInfo(TrkAttribOperator setTrkAttrObj)
    {
        clearTrunkAttrs();
        clearReversions();

        if (setTrkAttrObj != null)
        {
            srcTrunkInfo = setTrkAttrObj.getSrcTrunkInfo();
            dropTrunkInfo = setTrkAttrObj.getDropTrunkInfo();
            newTrunkInfo = setTrkAttrObj.getNewTrunkInfo();
            srcTrkPort = setTrkAttrObj.getSrcTrkPort();
            dropTrkPort = setTrkAttrObj.getDropTrunkPort();

            srcReversion = setTrkAttrObj.getSrcReversion();
            dropReversion = setTrkAttrObj.getDropReversion();
            newReversion = setTrkAttrObj.getNewReversion();

            // When the other operator has no regen map, this one keeps its own map, which
            // clearTrunkAttrs has just emptied.
            if (setTrkAttrObj.getRegenTrkPortsInfo() != null)
            {
                regenTrkPortsInfo = new HashMap(setTrkAttrObj.getRegenTrkPortsInfo());
            }
        }
    }

    /**
     * Clears first, so every early return leaves the ports and snapshots null and the regen map
     * empty. Regen ports must therefore be added after this call. If either end is a line card, no
     * ports are stored, and applyTrunkAttrs will later skip because the ports are null.
     */
    public void saveTrunkAttrs(IEntityModel srcTrk, IEntityModel destTrk,
            OchTrailAttrsHelper.TrunkInfo trunkInfo) throws NoSuchEquipment,
            DetailedConfigError, AbstractCmsNoSuchEntityException, NoSuchInterface,
            WrongInterfaceType, ConfigError, ObjNotFound, ProvisionError
    {
        clearTrunkAttrs();
        if (trunkInfo == null)
        {
            if (db.on())
            {
                db.println("Cannot apply null trunk attrs");
            }
            return;
        }

        if (OchTrailHelper.isLineCard(srcTrk) || OchTrailHelper.isLineCard(destTrk))
        {
            if (db.on())
            {
                db.println("Cannot apply trunk attrs to ITU-T line cards.");
            }
            return;
        }

        // If getTrunkAttrs throws here, nothing has been stored yet, because the clear above
        // already ran.
        srcTrunkInfo = OchTrailAttrsHelper.getTrunkAttrs(srcTrk);
        srcTrkPort = srcTrk;

        if (db.on())
        {
            db.println("Stored src trunk attrs: " + srcTrunkInfo);
        }

        dropTrunkInfo = OchTrailAttrsHelper.getTrunkAttrs(destTrk);
        dropTrkPort = destTrk;

        if (db.on())
        {
            db.println("Stored dst trunk attrs: " + dropTrunkInfo);
        }

        // Stored last, so a failed read of either end leaves newTrunkInfo null and apply becomes a
        // no-op.
        newTrunkInfo = trunkInfo;

        if (db.on())
        {
            db.println(" Saved trunk attrs: " + trunkInfo);
        }
    }

    /**
     * A port whose interface is a PLIM trunk line model is accepted at once, without the OTN and
     * line-card checks. Otherwise a DWDM module without OTN support, or a line card, is rejected.
     * The cast requires port to be an IPortModel.
     */
    private boolean areTrunkAttrsApplicable(IEntityModel port)
            throws AbstractCmsNoSuchEntityException, NoSuchEquipment, NoSuchInterface
    {
        if (((IPortModel) port).getInterfaceModel() instanceof IPlimTrkLineModel)
        {
            return true;
        }

        IModuleModel moduleModel = port.getModuleModel();

        // verify that DWDM trunks support OTN
        if (moduleModel instanceof IDwdmModuleModel)
        {
            if (!((IDwdmModuleModel) moduleModel).supportsOTN())
            {
                if (db.on())
                {
                    db.println("areTrunkAttrsApplicable - Not Applicable: The Trunk doesn't support OTN "
                            + "Port: " + port);
                }
                return false;
            }
        }

        // verify itu-t line card
        if (OchTrailHelper.isLineCard(port))
        {
            if (db.on())
            {
                db.println("areTrunkAttrsApplicable - Not Applicable: The Trunk is not a line card;"
                        + " Port: " + port);
            }
            return false;
        }

        return true;
    }

    /**
     * Needs a new TrunkInfo and both stored ports, and both ports must pass
     * areTrunkAttrsApplicable. If any port is in service, including any regen port, only FRR
     * attributes are written to the source, the drop and the regen ports. Otherwise the full
     * attributes are written. For example, if the source and drop are idle but one regen port is
     * in service, the list has one entry and all three groups take the FRR path.
     */
    public void applyTrunkAttrs() throws NoSuchEquipment, DetailedConfigError,
            AbstractCmsNoSuchEntityException, NoSuchInterface, WrongInterfaceType,
            ConfigError, ObjNotFound, ProvisionError
    {
        OchTrailAttrsHelper.TrunkInfo trunkInfo = getNewTrunkInfo();
        if (trunkInfo == null)
        {
            if (db.on())
            {
                db.println("Cannot apply null trunk attrs");
            }
            return;
        }

        if (srcTrkPort == null || dropTrkPort == null)
        {
            if (db.on())
            {
                db.println("Cannot apply trunk attrs on null src or drop port");
            }
            return;
        }

        if (!areTrunkAttrsApplicable(srcTrkPort)
                || !areTrunkAttrsApplicable(dropTrkPort))
        {
            if (db.on())
            {
                db.println("Cannot apply trunk attrs..");
            }
            return;
        }

        // getTrunksInUse swallows state-query exceptions, so a port whose state cannot be read
        // counts as not in use.
        ArrayList trunksInUse = getTrunksInUse();

        if (trunksInUse.size() != 0)
        {
            if (db.on())
            {
                db
                        .println("Cannot apply trunk OTN attrs to ports in IS "
                                + "state or with OCHCC connections..trying to set FRR attributes");

                // getTrunksInUseMsg queries the port states again instead of reusing trunksInUse.
                db.println(getTrunksInUseMsg());
            }

            OchTrailAttrsHelper.setTrunkFrrAttrs(trunkInfo, srcTrkPort);

            if (db.on())
            {
                db.println("Applied trunk FRR attrs to src " + trunkInfo);
            }

            OchTrailAttrsHelper.setTrunkFrrAttrs(trunkInfo, dropTrkPort);

            if (db.on())
            {
                db.println("Applied trunk FRR attrs to drop" + trunkInfo);
            }

            applyRegenTrunkFrrAttrs();

            if (db.on())
            {
                db.println("Applied trunk FRR attrs to regen trunk ports" + trunkInfo);
            }

            return;
        }

        // Source first, then drop, then regen; an exception stops the sequence, leaving the ports
        // already written changed.
        OchTrailAttrsHelper.setTrunkAttrs(trunkInfo, srcTrkPort);

        if (db.on())
        {
            db.println("Applied trunk attrs to src " + trunkInfo);
        }

        OchTrailAttrsHelper.setTrunkAttrs(trunkInfo, dropTrkPort);

        if (db.on())
        {
            db.println("Applied trunk attrs to drop" + trunkInfo);
        }

        applyRegenTrunkAttrs();

        if (db.on())
        {
            db.println("Applied trunk attrs to regen trunk ports" + trunkInfo);
        }

    }

    /**
     * If any regen port is a line card, no regen port is changed. The first loop checks every port
     * before the second loop writes any.
     */
    public void applyRegenTrunkFrrAttrs() throws NoSuchEquipment, DetailedConfigError,
            AbstractCmsNoSuchEntityException, NoSuchInterface, WrongInterfaceType,
            ConfigError, ObjNotFound, ProvisionError
    {
        OchTrailAttrsHelper.TrunkInfo trunkInfo = getNewTrunkInfo();
        if (trunkInfo == null)
        {
            if (db.on())
            {
                db.println("Cannot apply null trunk attrs");
            }
            return;
        }

        if (regenTrkPortsInfo == null || regenTrkPortsInfo.size() == 0)
        {
            if (db.on())
            {
                db.println("no regen trunk ports to apply trunk frr attrs");
            }
            return;
        }

        Iterator itr = regenTrkPortsInfo.keySet().iterator();
        IEntityModel trkPort;
        while (itr.hasNext())
        {
            trkPort = (IEntityModel) itr.next();
            if (OchTrailHelper.isLineCard(trkPort))
            {
                if (db.on())
                {
                    db.println("Cannot apply trunk FRR attrs to ITU-T line cards.");
                }
                return;
            }
        }

        itr = regenTrkPortsInfo.keySet().iterator();
        while (itr.hasNext())
        {
            trkPort = (IEntityModel) itr.next();
            OchTrailAttrsHelper.setTrunkFrrAttrs(trunkInfo, trkPort);

            if (db.on())
            {
                db.println("Applied trunk FRR attrs " + trunkInfo + "to " + trkPort);
            }
        }
    }

    /**
     * Skips every regen port if any of them is a line card or any is in service. When called from
     * applyTrunkAttrs, the in-service check repeats the one made there, because that path is taken
     * only when no port was in use.
     */
    public void applyRegenTrunkAttrs() throws NoSuchEquipment, DetailedConfigError,
            AbstractCmsNoSuchEntityException, NoSuchInterface, WrongInterfaceType,
            ConfigError, ObjNotFound, ProvisionError
    {
        OchTrailAttrsHelper.TrunkInfo trunkInfo = getNewTrunkInfo();
        if (trunkInfo == null)
        {
            if (db.on())
            {
                db.println("Cannot apply null trunk attrs");
            }
            return;
        }

        if (regenTrkPortsInfo == null || regenTrkPortsInfo.size() == 0)
        {
            if (db.on())
            {
                db.println("no regen trunk ports to apply trunk attrs");
            }
            return;
        }

        Iterator itr = regenTrkPortsInfo.keySet().iterator();
        IEntityModel trkPort;
        while (itr.hasNext())
        {
            trkPort = (IEntityModel) itr.next();
            if (OchTrailHelper.isLineCard(trkPort))
            {
                if (db.on())
                {
                    db.println("Cannot apply trunk attrs to ITU-T line cards.");
                }
                return;
            }
        }

        ArrayList regenTrunksInUse = getRegenTrunksInUse();

        if (regenTrunksInUse.size() != 0)
        {
            if (db.on())
            {
                db.println("Cannot apply trunk attrs to regen ports in IS "
                        + "state");

                db.println(getRegenTrunksInUseMsg());
            }

            return;
        }

        // each regen port keeps its own mapping type; the default is restored afterwards
        Iterator ochCCtrunks = regenTrkPortsInfo.keySet().iterator();
        // Each regen port gets the new attributes with its own snapshot mapping type. For example,
        // if the new mapping type is A and a port's snapshot has B, that port is written with B,
        // and A is put back after the loop. If setTrunkAttrs throws inside the loop, the reset
        // below is not reached and newTrunkInfo keeps the last port's type.
        int defaultMapType = trunkInfo.getMappingType();
        while (ochCCtrunks.hasNext())
        {
            trkPort = (IEntityModel) ochCCtrunks.next();
            trunkInfo
                    .setMappingType(((OchTrailAttrsHelper.TrunkInfo) regenTrkPortsInfo
                            .get(trkPort)).getMappingType());

            OchTrailAttrsHelper.setTrunkAttrs(trunkInfo, trkPort);

            if (db.on())
            {
                db.println("Applied trunk attrs " + trunkInfo + "to " + trkPort);
            }
        }
        trunkInfo.setMappingType(defaultMapType);
    }

    /**
     * If either end is a line card, nothing is restored, not even the regen ports. Otherwise the
     * source, drop and regen restores each run in their own try, so a failure in one does not stop
     * the others. Only the last exception caught is rethrown once all three have been tried.
     */
    public void restoreTrunkAttrs() throws Exception
    {
        if (OchTrailHelper.isLineCard(srcTrkPort)
                || OchTrailHelper.isLineCard(dropTrkPort))
        {
            if (db.on())
            {
                db.println("Line Cards , restore skipped.");
            }
            return;
        }

        Exception restoreEx = null;
        if (srcTrunkInfo != null)
        {
            try
            {
                if (db.on())
                {
                    db.println("Restoring src trunk attrs: " + srcTrunkInfo);
                }

                // The cast requires srcTrkPort to be an IPortModel; a ClassCastException here is
                // caught below like any other restore failure.
                if (((IPortModel) srcTrkPort).getInterfaceModel() instanceof IPlimTrkLineModel)
                {
                    StringBuffer alertMsg = new StringBuffer();
                    alertMsg.append("Router  ");
                    alertMsg.append(srcTrkPort.getNodeModel().getName());
                    alertMsg
                            .append(": Circuit creation did not succeed, reverting the proactive protection");
                    alertMsg.append(" attributes to default values");

                    // The alert is posted before the write, so it appears even when the write
                    // below then fails.
                    WindowHelper.postAlert(new DetailedLog(3, alertMsg
                            .toString()));
                }

                OchTrailAttrsHelper.setTrunkAttrs(srcTrunkInfo, srcTrkPort);
            }
            catch (Exception ex)
            {
                restoreEx = ex;

                if (db.on())
                {
                    db.println("Got exception while restoring src trunk attrs: "
                            + ex.getMessage());
                }
            }
        }

        if (dropTrunkInfo != null)
        {
            try
            {
                if (db.on())
                {
                    db.println("Restoring dst trunk attrs: " + dropTrunkInfo);
                }

                // Same alert path as for the source, using the drop port's node name.
                if (((IPortModel) dropTrkPort).getInterfaceModel() instanceof IPlimTrkLineModel)
                {
                    StringBuffer alertMsg = new StringBuffer();
                    alertMsg.append("Router  ");
                    alertMsg.append(dropTrkPort.getNodeModel().getName());
                    alertMsg
                            .append(": Circuit creation did not succeed, reverting the proactive protection");
                    alertMsg.append(" attributes to default values");

                    WindowHelper.postAlert(new DetailedLog(3, alertMsg
                            .toString()));
                }

                OchTrailAttrsHelper.setTrunkAttrs(dropTrunkInfo, dropTrkPort);
            }
            catch (Exception ex)
            {
                restoreEx = ex;

                if (db.on())
                {
                    db.println("Got exception while restoring dst trunk attrs: "
                            + ex.getMessage());
                }
            }
        }
        // Runs even if the source or drop restore failed, so the regen ports still get their
        // snapshots back.
        try
        {
            restoreRegenTrunkAttrs();
        }
        catch (Exception ex)
        {
            restoreEx = ex;
            if (db.on())
            {
                db.println("Got exception while restoring regen trunk attrs: "
                        + ex.getMessage());
            }
        }

        // An earlier exception is overwritten by any later one, so only the last failure reaches
        // the caller.
        if (restoreEx != null)
        {
            throw restoreEx;
        }

        if (db.on())
        {
            db.println("Restored trunk attrs");
        }
    }

    /**
     * Writes back each regen port's own snapshot from the map. If any regen port is a line card,
     * all are skipped. Per-port failures are collected, and the last one is rethrown after every
     * port has been tried.
     */
    public void restoreRegenTrunkAttrs() throws Exception
    {
        if (regenTrkPortsInfo == null || regenTrkPortsInfo.size() == 0)
        {
            if (db.on())
            {
                db.println("no regen trunk ports to restore trunk attrs");
            }
            return;
        }

        Iterator itr = regenTrkPortsInfo.keySet().iterator();
        IEntityModel trkPort;
        while (itr.hasNext())
        {
            trkPort = (IEntityModel) itr.next();
            if (OchTrailHelper.isLineCard(trkPort))
            {
                if (db.on())
                {
                    db.println("Line Cards , restore skipped.");
                }
                return;
            }
        }

        Exception restoreEx = null;
        itr = regenTrkPortsInfo.keySet().iterator();
        while (itr.hasNext())
        {
            trkPort = (IEntityModel) itr.next();
            OchTrailAttrsHelper.TrunkInfo trunkInfo = (OchTrailAttrsHelper.TrunkInfo) regenTrkPortsInfo
                    .get(trkPort);
            try
            {
                if (db.on())
                {
                    db.println("Restoring regen trunk attrs: " + trunkInfo);
                }
                OchTrailAttrsHelper.setTrunkAttrs(trunkInfo, trkPort);
            }
            catch (Exception ex)
            {
                restoreEx = ex;
                if (db.on())
                {
                    db.println("Got exception while restoring regen trunk attrs: "
                            + ex.getMessage());
                }
            }
        }

        if (restoreEx != null)
        {
            throw restoreEx;
        }

        if (db.on())
        {
            db.println("Restored regen trunk attrs");
        }
    }

    public IRevertiveBehavior getSrcReversion()
    {
        return srcReversion;
    }

    public IRevertiveBehavior getDropReversion()
    {
        return dropReversion;
    }

    public IRevertiveBehavior getNewReversion()
    {
        return newReversion;
    }

    /**
     * Clears first, so any stored reversions are dropped even when the new behavior is null.
     * Originals are read from each end's working trunk, and only when both ends are protected.
     * Otherwise newReversion stays null and applyReversions becomes a no-op. The closing log runs
     * in both cases.
     */
    public void saveReversions(IEntityModel srcTrk, IEntityModel destTrk,
            IRevertiveBehavior revertiveBehavior)
            throws AbstractCmsNoSuchEntityException, NoSuchEquipment,
            AbstractCmsNoSuchElementException, ObjNotFound
    {
        clearReversions();

        if (revertiveBehavior == null)
        {
            if (db.on())
            {
                db.println("Cannot apply null reversions");
            }
            return;
        }

        if (OchTrailHelper.isProtected(srcTrk) && OchTrailHelper.isProtected(destTrk))
        {
            IEntityModel workingSrcTrk = OchTrailHelper.getWorkingTrunk(srcTrk);
            IEntityModel workingDestTrk = OchTrailHelper.getWorkingTrunk(destTrk);

            srcReversion = OchTrailAttrsHelper.getReversion(workingSrcTrk);
            dropReversion = OchTrailAttrsHelper.getReversion(workingDestTrk);
            newReversion = revertiveBehavior;

            if (db.on())
            {
                db.println("Stored reversions: " + srcReversion + ", " + dropReversion
                        + " , " + newReversion);
            }
        }

        if (db.on())
        {
            db.println("Saved reversion: " + revertiveBehavior);
        }
    }

    /**
     * Writes to srcTrkPort and dropTrkPort as set by saveTrunkAttrs or setTrkAttribOperatorInfo,
     * not to the ports given to saveReversions. Protection is checked again here.
     */
    public void applyReversions() throws AbstractCmsNoSuchEntityException, NoSuchEquipment,
            AbstractCmsNoSuchElementException, ObjNotFound
    {
        IRevertiveBehavior revertiveBehavior = getNewReversion();

        if (revertiveBehavior == null)
        {
            if (db.on())
            {
                db.println("Cannot apply null reversions");
            }
            return;
        }

        // If either end is no longer protected, all three reversions are cleared, so a later
        // restoreReversions has nothing to write.
        if (!(OchTrailHelper.isProtected(srcTrkPort) && OchTrailHelper
                .isProtected(dropTrkPort)))
        {
            clearReversions();
        }
        else
        {
            OchTrailAttrsHelper.setReversion(revertiveBehavior, srcTrkPort);
            OchTrailAttrsHelper.setReversion(revertiveBehavior, dropTrkPort);
        }

        if (db.on())
        {
            db.println("Applied reversion: " + revertiveBehavior);
        }
    }

    /**
     * Each end is restored independently, and the last failure is rethrown after both have been
     * tried. A null saved reversion skips that end.
     */
    public void restoreReversions() throws Exception
    {
        Exception restoreEx = null;
        if (srcReversion != null)
        {
            if (db.on())
            {
                db.println("Restoring src reversion: " + srcReversion);
            }
            try
            {
                OchTrailAttrsHelper.setReversion(srcReversion, srcTrkPort);
            }
            catch (Exception ex)
            {
                restoreEx = ex;

                if (db.on())
                {
                    db.println("Got exception while restoring src reversion: "
                            + ex.getMessage());
                }
            }
        }

        if (dropReversion != null)
        {
            if (db.on())
            {
                db.println("Restoring dst reversion: " + dropReversion);
            }
            try
            {
                OchTrailAttrsHelper.setReversion(dropReversion, dropTrkPort);
            }
            catch (Exception ex)
            {
                restoreEx = ex;

                if (db.on())
                {
                    db.println("Got exception while restoring dst reversion: "
                            + ex.getMessage());
                }
            }
        }

        if (restoreEx != null)
        {
            throw restoreEx;
        }

        if (db.on())
        {
            db.println("Restored original reversions");
        }
    }

    /**
     * Trunk attributes are restored before reversions. Both calls share one try, so an exception
     * from restoreTrunkAttrs skips restoreReversions. Exceptions are only logged and never reach
     * the caller.
     */
    public void restoreAll()
    {
        try
        {
            restoreTrunkAttrs();
            restoreReversions();
        }
        catch (Exception ex)
        {
            if (db.on())
            {
                db.println("Got exception while restoring  : " + ex.getMessage());
            }
        }
    }

    /**
     * Trunk attributes go first. An exception there skips applyReversions, but the early returns
     * inside applyTrunkAttrs do not, so reversions are still applied after a skipped trunk step.
     */
    public void applyAll() throws Exception
    {
        applyTrunkAttrs();
        applyReversions();
    }

    /**
     * Builds the list in order: source, then drop, then regen ports in map iteration order. Each
     * port is queried in its own try, and a failed query leaves that port out. The list is not
     * deduplicated, so a port that is both an end and a regen entry can appear twice.
     */
    public ArrayList getTrunksInUse()
    {
        ArrayList trunksInUse = new ArrayList();

        try
        {
            if (srcTrkPort != null)
            {
                if (OchTrailAttrsHelper.isTrunkInIS(srcTrkPort))
                    trunksInUse.add(srcTrkPort);
            }
        }
        catch (Exception ex1)
        {
            if (db.on()) SDebug.printStackTrace(ex1);
        }

        try
        {
            if (dropTrkPort != null)
            {
                if (OchTrailAttrsHelper.isTrunkInIS(dropTrkPort))
                    trunksInUse.add(dropTrkPort);
            }
        }
        catch (Exception ex2)
        {
            if (db.on()) SDebug.printStackTrace(ex2);
        }

        if (regenTrkPortsInfo != null && regenTrkPortsInfo.size() != 0)
        {
            Iterator itr = regenTrkPortsInfo.keySet().iterator();
            while (itr.hasNext())
            {
                IEntityModel currTrk = (IEntityModel) itr.next();

                boolean isTrunkInUse = false;
                try
                {
                    isTrunkInUse = OchTrailAttrsHelper.isTrunkInIS(currTrk);
                    if (db.on())
                    {
                        db
                                .println("Applying trunk attrs: isTrunkInUse = "
                                        + isTrunkInUse);
                    }
                    if (isTrunkInUse)
                        trunksInUse.add(currTrk);
                }
                catch (Exception ex3)
                {
                    if (db.on())
                        SDebug.printStackTrace(ex3);
                }
            }
        }
        return trunksInUse;
    }

    /**
     * Returns null, not an empty string, when no port is in use. Otherwise it returns one line per
     * port in the form node name, slash, span label, newline, built from a fresh getTrunksInUse
     * query.
     */
    public String getTrunksInUseMsg()
    {
        String trunksInUseMsg = null;
        ArrayList trunksInUse = getTrunksInUse();
        if (trunksInUse.size() != 0)
        {
            trunksInUseMsg = new String();
            Iterator itr = trunksInUse.iterator();
            while (itr.hasNext())
            {
                IEntityModel curTrunk = (IEntityModel) itr.next();
                trunksInUseMsg += curTrunk.getNodeModel().getName() + "/"
                        + CircuitMapUtil.getSpanLabel(curTrunk, null, null) + "\n";
            }
        }
        return trunksInUseMsg;
    }

    /**
     * Same per-port query and exception handling as the regen part of getTrunksInUse; the source
     * and drop ports are not included.
     */
    public ArrayList getRegenTrunksInUse()
    {
        ArrayList trunksInUse = new ArrayList();
        if (regenTrkPortsInfo != null && regenTrkPortsInfo.size() != 0)
        {
            Iterator itr = regenTrkPortsInfo.keySet().iterator();
            while (itr.hasNext())
            {
                IEntityModel currTrk = (IEntityModel) itr.next();

                boolean isTrunkInUse = false;
                try
                {
                    isTrunkInUse = OchTrailAttrsHelper.isTrunkInIS(currTrk);
                    if (db.on())
                    {
                        db
                                .println("Applying trunk attrs: isTrunkInUse = "
                                        + isTrunkInUse);
                    }
                    if (isTrunkInUse)
                        trunksInUse.add(currTrk);
                }
                catch (Exception ex3)
                {
                    if (db.on())
                        SDebug.printStackTrace(ex3);
                }
            }
        }
        return trunksInUse;
    }

    /**
     * Same format and null result as getTrunksInUseMsg, limited to regen ports.
     */
    public String getRegenTrunksInUseMsg()
    {
        String trunksInUseMsg = null;
        ArrayList trunksInUse = getRegenTrunksInUse();
        if (trunksInUse.size() != 0)
        {
            trunksInUseMsg = new String();
            Iterator itr = trunksInUse.iterator();
            while (itr.hasNext())
            {
                IEntityModel curTrunk = (IEntityModel) itr.next();
                trunksInUseMsg += curTrunk.getNodeModel().getName() + "/"
                        + CircuitMapUtil.getSpanLabel(curTrunk, null, null) + "\n";
            }
        }
        return trunksInUseMsg;
    }
}
