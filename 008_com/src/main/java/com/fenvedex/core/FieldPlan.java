package com.fenvedex.core;

import com.fenvedex.spi.OType;

/*
 * A prepared list of object fields: container fields that are found in the given node map, and plain
 * fields that are not.
 */
final class FieldPlan {

    private ContainerEntry containers;
    private PlainEntry plain;

    FieldPlan(EntityType query, ObjectMap container) {
        // Works on a copy, so the caller's map is not changed.
        ObjectMap nodes = new ObjectMap(container);
        collectFields(nodes, query.getFieldSets().getPlainFields());
        collectFields(nodes, query.getFieldSets().getContainerFields());
    }

    private void collectFields(ObjectMap nodes, FieldSet from) {
        AttributeRef[] list = from.getFields();
        // Scan in reverse to compensate for constructing in-ordered list
        for (int i = list.length; i-- > 0;) {
            AttributeRef f = list[i];
            Object n = nodes.getById(f.getId());
            if (n == null) {
                plain = new PlainEntry(f, plain);
            } else {
                OType vt = f.getType();
                // Fields found in the map that are neither container nor multi-valued are dropped
                // entirely.
                if (vt.isContainer() || vt.isMulti()) {
                    if (n instanceof Integer) {
                        containers = new ContainerEntry(f, (Integer) n, containers);
                    } else {
                        FieldTraversal t = (FieldTraversal) n;
                        containers = new ContainerEntry(f, t, containers);
                    }
                }
            }
        }
    }

    void visit(Object target, int keepDepth, FieldVisitor v) {

        for (ContainerEntry n = containers; n != null; n = n.next) {
            // Take the entry's depth when it is negative or exceeds the current depth
            if (n.depth < 0 || (n.depth > 0 && n.depth > keepDepth))
                keepDepth = n.depth;
            AttributeRef f = n.field;
            Object value = f.getValue(target);
            // Single-valued references that are not yet IndexedValue go through setField on a new
            // target; everything else goes through setValue.
            if (!(f.getMapping().isReference() && !f.getType().isMulti())
                    || (value instanceof IndexedValue)) {
                v.setValue(value, keepDepth, n.handler);
            } else {
                v.setField(v.newTarget(), target, f, keepDepth, n.handler);
            }
        }
    }

    /**
     * Resets every plain field on the target and marks its member index in the returned mask.
     */
    public BitMask computeMask(Object target) {
        BitMask mask = new BitMask();
        for (PlainEntry n = plain; n != null; n = n.next) {
            AttributeRef f = n.field;
            f.resetValue(target);
            mask.set(f.getMemberIx());
        }
        return mask;
    }

    /*
     * A container field with either a depth or a traversal node.
     */
    static final class ContainerEntry {
        final AttributeRef field;
        final FieldTraversal handler;
        final int depth;
        final ContainerEntry next;

        /**
         * Depth form, used when the map holds an Integer; the handler stays null.
         */
        ContainerEntry(AttributeRef f, int depth, ContainerEntry next) {
            field = f;
            handler = null;
            this.depth = depth;
            this.next = next;
        }

        /**
         * Traversal form; depth 0 means visit leaves keepDepth unchanged.
         */
        ContainerEntry(AttributeRef f, FieldTraversal handler, ContainerEntry next) {
            field = f;
            this.handler = handler;
            depth = 0;
            this.next = next;
        }
    }

    /*
     * A field that has no entry in the node map.
     */
    static final class PlainEntry {
        final AttributeRef field;
        final PlainEntry next;

        PlainEntry(AttributeRef f, PlainEntry next) {
            field = f;
            this.next = next;
        }
    }
}
