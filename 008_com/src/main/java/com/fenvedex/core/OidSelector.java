package com.fenvedex.core;

import com.fenvedex.spi.Tracker;

/**
 * A query node whose value is the object id of an object.
 */
public class OidSelector extends PlanNode {

    /**
     * If set, the value is taken from the register as is.
     */
    private boolean forceOid;

    public OidSelector(Token tok, QueryNode node) {
        super(tok, node);
        this.resultType = node.getResultType();
    }

    /**
     * Makes the value be taken from the register as is.
     */
    public final void setForceOid() {
        this.forceOid = true;
    }

    @Override
    public void resolveValue(REG reg) {
        // By default the register holds an object whose tracker yields the oid; objects without a
        // tracker give null.
        if (!forceOid) {
            Object obj = reg.getObject();
            DetachingContext detachingContext = owner.getContext();
            Tracker tracker = detachingContext.getTracker(obj);
            if (tracker == null)
                setNull();
            else
                setResult(((EntityType)tracker.getType()).
                  getOid(tracker.getPrimaryKey(), detachingContext));
        } else {
            setValue(reg.getValue());
        }
    }

    @Override
    String getTypeLabel() {
        return "oid";
    }
}
