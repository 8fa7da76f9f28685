/*
 * Handles two property changes: an "areaType" change on a PivotNode is recorded in the owner's
 * areaTypes table, and an "aggregateColumnsChanging" flag is passed to the owner's setter.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Records area type changes of the pivot fields in the owner and forwards changes of the aggregate columns state.
 */
class AreaTypeListener implements PropertyChangeListener {
    final PivotTable owner;

    AreaTypeListener(PivotTable owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (PivotNode.mode == 0) {
            if (evt.getPropertyName().equals("areaType")) {
                if (!(evt.getSource() instanceof PivotNode))
                    return;
                if (owner.isAllowsRowArea())
                    return;
                if (owner.isAreaSyncSuspended())
                    return;
                PivotNode node = (PivotNode) evt.getSource();
                PivotNode[] allFields = owner.getPivotModel().getFields().getNodes();
                // Matching is by identity, so a node that is not among the model's fields changes
                // nothing; with fields [a, b, c] and source b, the new value goes to
                // areaTypes[1][1].
                for (int i = 0; i < allFields.length; i++) {
                    if (allFields[i] == node) {
                        owner.areaTypes[1][i] = (Integer) evt.getNewValue();
                        break;
                    }
                }
                // Returning here means an areaType event is never also checked as an aggregate
                // change.
                return;
            }
        }
        if (evt.getPropertyName().equals("aggregateColumnsChanging"))
            owner.setAggregateColumnsChanging(((Boolean) evt.getNewValue()).booleanValue());
    }
}
