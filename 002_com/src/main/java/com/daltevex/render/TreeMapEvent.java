package com.daltevex.render;

/**
 * A change of a treemap model, sent to its StateChangeListeners. The flags tell which passes
 * finished: the structure pass (rows grouped into the tree), the data pass and the style pass.
 * Written from its callers (RenderTask, ViewStateListener and the listeners).
 */
public class TreeMapEvent {
    private final boolean structureChanged;
    private final boolean dataChanged;
    private final boolean styleChanged;

    public TreeMapEvent(boolean structureChanged, boolean dataChanged, boolean styleChanged) {
        this.structureChanged = structureChanged;
        this.dataChanged = dataChanged;
        this.styleChanged = styleChanged;
    }

    public boolean isStructureChanged() {
        return structureChanged;
    }
}
