package com.jidesoft.grid;

import java.io.Serializable;

/**
 * EventRelay passes <code>ModelStateEvent</code>s of type 0 or 1 on to the listeners
 * registered with the table model wrapper.
 */
class EventRelay implements ModelListener, Serializable {
    private boolean active;
    private int state;

    private ModelBase source;

    public EventRelay(ModelBase source) {
        this.source = source;
        setActive(true);
        // MIN_VALUE means no type 0 event is open.
        setState(Integer.MIN_VALUE);
    }

    public void rowChanged(ModelStateEvent modelStateEvent) {
        switch (modelStateEvent.getType()) {
            case 0:
                fire(modelStateEvent.getSource(), 0, modelStateEvent.getRow(),
                        modelStateEvent.isPending(), modelStateEvent.isForced());
                // After a type 0, the relay stays inactive until a type 1 arrives, so only forced
                // events pass meanwhile.
                setActive(false);
                break;
            case 1:
                // Activation comes before firing so the matching type 1 can close the open row.
                setActive(true);
                // A type 0 for row -1 was given a key, which is the open state; its type 1 for row -1
                // is matched to that key, so listeners get the same row for both.
                int row = modelStateEvent.getRow();
                if (row == -1 && getState() != Integer.MIN_VALUE) {
                    row = getState();
                }
                fire(modelStateEvent.getSource(), 1, row,
                        modelStateEvent.isPending(), modelStateEvent.isForced());
                break;
        }
    }

    // returns the row of the event, which may have been assigned here
    int fire(Object source, int type, int row,  boolean pending, boolean forced) {
        if (this.source == null) {
            return -1;
        }

        // Forced events are always passed on, whatever the state.
        boolean notify = forced;

        if (isActive()) {
            if (type == 0) {
                // Only the first type 0 is passed on, and its row is remembered; only a type 1 for
                // that same row is passed on and resets the state.
                if (getState() == Integer.MIN_VALUE) {
                    notify = true;
                    if (row == -1) {
                        // A row of -1 becomes a random key in 0 to 9999; the return value gives it
                        // to the caller.
                        row = (Double.valueOf(Math.random() * 10000)).intValue();
                    }
                    setState(row);
                }
            }
            else if (type == 1 && getState() == row) {
                notify = true;
                setState(Integer.MIN_VALUE);
            }
        }

        if (notify) {
            ModelListener[] ml = this.source.getWrapperListeners();
            // Listeners run last to first, and each gets its own event.
            for (int i = ml.length - 1; i >= 0; --i) {
                ModelStateEvent modelStateEvent = new ModelStateEvent(source, type, row, pending, forced);
                ml[i].rowChanged(modelStateEvent);
            }
        }
        return row;
    }

    private boolean isActive() {
        return active;
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
