/*
 * Callable that brings a TableViewModel up to date in three passes, layout, data and style, driven
 * by the model's dirty flags. Each finished pass clears its own flag and sets the next one, so a
 * layout change always flows through data and style. A pass stopped by cancel keeps its flag for
 * the next task. Listeners get one TreeMapEvent naming the passes that ran, and only when the task
 * was not cancelled.
 */
package com.daltevex.render;

import java.util.concurrent.Callable;

public class RenderTask implements Callable {
    final TableViewModel target;
    private boolean cancelled;

    public RenderTask(TableViewModel target) {
        this.target = target;
        this.cancelled = false;
    }

    // Runs the pending layout, data and style passes in order; a pass interrupted by cancellation stays dirty.
    public Void render() {
        try {
            boolean layoutUpdate = false;
            boolean dataUpdate = false;
            boolean styleUpdate = false;

            // Nothing to do when no flag is set, and no event is fired.
            if (!target.layoutDirty && !target.dataDirty && !target.styleDirty) {
                return null;
            }

            if (isCancelled()) {
                return null;
            }

            Object root = null;
            Object selection = null;
            // The layout pass builds a new focus root, processes its rows, and publishes root and
            // selection to the model only once it finishes uncancelled.
            if (target.layoutDirty) {
                if (!isCancelled()) {
                    root = target.createFocus();
                    selection = root;
                    target.processRows(root, this);
                } else {
                    root = target.focus;
                    selection = target.selection;
                }
                if (isCancelled()) {
                    target.layoutDirty = true;
                    return null;
                }
                layoutUpdate = true;
                target.focus = root;
                target.selection = selection;
                target.layoutDirty = false;
                target.dataDirty = true;
            } else {
                root = target.focus;
                selection = target.selection;
            }

            if (target.dataDirty) {
                // Node processing is skipped when there is no selection or no size, yet the pass
                // still counts as done.
                if (!isCancelled() && selection != null && target.size != null) {
                    target.processNode(selection, this);
                }
                if (isCancelled()) {
                    target.dataDirty = true;
                    return null;
                }
                dataUpdate = true;
                target.dataDirty = false;
                target.styleDirty = true;

            }

            if (target.styleDirty) {
                // The light direction is computed before the leaves are shaded.
                if (!isCancelled() && root != null) {
                    target.computeLightDirection();
                    target.processLeaf(root, this);
                }
                if (isCancelled()) {
                    target.styleDirty = true;
                    return null;
                }

                styleUpdate = true;
                target.styleDirty = false;
            }

            if (!isCancelled()) {
                target.fireChange(new TreeMapEvent(layoutUpdate, dataUpdate, styleUpdate));
            }
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Only sets a flag; the passes check isCancelled between their steps.
     */
    public void cancel() {
        this.cancelled = true;
    }

    public Object call() {
        return render();
    }


}
