/*
 * Stand-in for the ML-series (IOS) card of a network element and for what the client reads to find
 * it: the shelf's cards by class type and the slots' manufacturing data. The card's console is
 * telnet to the node's address on port 2000 + slot, where StandInConsole answers. Part of the
 * in-process stand-in node (see StandInNodeModel).
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEqType;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class StandInIosCard {

    /** The ML100T-12 card of the stand-in node, in slot 12 (its console on port 2012). */
    static final int SLOT = 12, EQ_TYPE = IEqType.L2SC_100_LINE_CARD;
    static final String NAME = "ML100T-12";
    private static final int SLOTS = 17;

    private StandInIosCard() {
    }

    /**
     * The chassis' descendants by class type: 1 the shelf (the stand-in's chassis is its one
     * shelf, so itself), 6 the cards, 7 their ports.
     */
    static void classTypes(final IEntityModel chassis) {
        StandInModel.of(chassis).set("getDescendantsOfClassType", (StandInModel.Answer) args -> {
            int classType = ((Integer) args[0]).intValue();
            List found = new ArrayList();
            if (classType == 1)
                found.add(chassis);
            else
                collect(chassis, classType, found);
            return found;
        });
    }

    private static void collect(IEntityModel entity, int classType, List found) {
        for (Iterator it = entity.getChildren().iterator(); it.hasNext();) {
            IEntityModel child = (IEntityModel) it.next();
            if (classType == 6 && child instanceof IModuleModel || classType == 7 && child instanceof IPortModel)
                found.add(child);
            collect(child, classType, found);
        }
    }

    /** The manufacturing data of the shelf's slots (index slot - 1): a card's name, empty for an empty slot. */
    static ArrayList mfgData(List cards) {
        ArrayList data = new ArrayList(Collections.nCopies(SLOTS, ""));
        for (Iterator it = cards.iterator(); it.hasNext();) {
            IEntityModel card = (IEntityModel) it.next();
            data.set(card.getSlot() - 1, card.getEqTypeName());
        }
        return data;
    }
}
