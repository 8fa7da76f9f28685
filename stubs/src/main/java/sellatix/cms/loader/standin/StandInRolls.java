/*
 * Stand-in for the enhanced bridge and roll of a network element (bulk rolls: several rolls made,
 * completed or cancelled in one request to the node's connection models, which the element serves
 * through its element jar). Part of the in-process stand-in node; see StandInNodeModel.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathFailedRoll;
import sellatix.cms.model.HoPathRollModel;
import sellatix.cms.model.IHoPathRollModel;
import sellatix.cms.model.IHoRollModel;
import sellatix.cms.model.ILoPathRollModel;
import sellatix.cms.model.LoPathFailedRoll;
import sellatix.cms.model.LoPathRollModel;

import java.util.Iterator;
import java.util.List;

/**
 * The bulk rolls of one stand-in node. Each roll of a set is made, completed or cancelled as the
 * node's single HO rolls are (StandInNodeModel); a roll the node refuses is handed back as failed
 * and the others go ahead. The node has no LO paths, so its LO rolls all fail.
 */
class StandInRolls {

    /** The operations of editBulkRoll. */
    private static final int COMPLETE = 0, CANCEL = 2, FORCE_COMPLETE = 3;
    /**
     * The roll error a failed roll carries. The element's numbering of its roll errors is not held
     * here (the client shows the number), so every refusal gives this one.
     */
    private static final int REFUSED = 1;

    private final StandInNodeModel node;

    StandInRolls(StandInNodeModel node) {
        this.node = node;
    }

    static boolean provides(Feature feature) {
        return feature == Feature.ENHANCED_BRIDGE_AND_ROLL;
    }

    /** Makes the rolls of the set; the roll models made and the rolls refused go into the lists. */
    boolean create(IHoPathRollModel[] hoRolls, ILoPathRollModel[] loRolls, List hoMade, List loMade,
            List hoFailed, List loFailed) {
        for (int i = 0; i < hoRolls.length; i++) {
            HoPathRollModel r = (HoPathRollModel) hoRolls[i];
            try {
                hoMade.add(node.getConnectionModels().createHoRoll(r.getRollFromPath(), r.getRollToPath(), r.getRollMode(),
                    r.getRollToCircuit(), r.getNumRolls(), r.getCircuitRollMode()));
            } catch (Exception e) {
                hoFailed.add(new HoPathFailedRoll(r.getRollFromPath(), r.getRollToPath(), r.getRollMode(), REFUSED));
            }
        }
        for (int i = 0; i < loRolls.length; i++) {
            LoPathRollModel r = (LoPathRollModel) loRolls[i];
            loFailed.add(new LoPathFailedRoll(r.getRollFromPath(), r.getRollToPath(), r.getRollMode(), REFUSED));
        }
        return hoFailed.isEmpty() && loFailed.isEmpty();
    }

    /**
     * Completes (forced or not) or cancels the HO rolls on the connections of the indexes; finish
     * has nothing left to do, as a completed roll has ended here. Refused rolls go into the lists
     * (an index holding no roll fails the request).
     */
    boolean edit(List hoIndexes, List loIndexes, int operation, List hoFailed, List loFailed) {
        boolean done = loIndexes.isEmpty();
        for (Iterator it = hoIndexes.iterator(); it.hasNext();) {
            IHoRollModel roll = null;
            try {
                roll = node.getConnectionModels().getHoRollModels(((Integer) it.next()).intValue());
                if (operation == COMPLETE || operation == FORCE_COMPLETE)
                    roll.rollComplete();
                else if (operation == CANCEL)
                    roll.rollCancel();
            } catch (Exception e) {
                done = false;
                if (roll != null)
                    hoFailed.add(new HoPathFailedRoll(roll.getRollFromPath(), roll.getRollToPath(), roll.getRollMode(), REFUSED));
            }
        }
        return done;
    }
}
