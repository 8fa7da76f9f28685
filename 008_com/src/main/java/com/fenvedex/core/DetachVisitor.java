package com.fenvedex.core;

import com.fenvedex.jpa.EMImpl;

/**
 * A visitor used when detaching persistent objects.
 */
public final class DetachVisitor extends Visitor
{
    /** The active object context */
    private final AbstractPersistenceManager objectContext;

    /**
     * Constructs a new detach visitor.
     */
    public DetachVisitor(EMImpl objectContext) {
        super(objectContext.getTypeManager(), 5, false, false);
        this.objectContext = objectContext;
    }

    /**
     * Visits a tracked object and returns whether its type is accepted.
     */
    @Override
    protected final boolean onVisit(Object obj, EntityType type) {
        // Ignore untracked objects
        Entity2 ent = objectContext.findEntity(obj);
        // Objects that are not tracked are skipped and are not traversed further.
        if (ent == null) {
            return false;
        }

        // Reset any indexed values
        boolean accepted = this.accepts(type);
        if (accepted) {
            for(AttributeRef fld : type.getMetadata().getFieldList().getAll()) {
                if (fld.getType().isCollection()) {
                    Object value = fld.getValue(obj);
                    if (value instanceof IndexedValue) {
                        ((IndexedValue)value).reset();
                    }
                }
            }
        }

        // Locked entries are not removed from the context here.
        if (!ent.getEntryList().isLocked()) {
            ent.removeAll(true);
        }

        return accepted;
    }
}
