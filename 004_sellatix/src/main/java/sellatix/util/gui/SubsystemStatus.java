package sellatix.util.gui;

import sellatix.util.EventBus;

/**
 * The subsystem indicators of the status bar (NET, CKT, ...): adding an item shows its component
 * in the status bar (which listens on the bus under this class's name) and lets the item hear its
 * status, posted on the bus under the item's name.
 */
public class SubsystemStatus {

    private SubsystemStatus() {
    }

    /** Shows the item in the status bar and has it follow its status events. */
    public static void addItem(DefaultStatusItem item) {
        EventBus bus = EventBus.instance();
        bus.addObserver(item, item.getStatusName());
        bus.notifyEvent(SubsystemStatus.class.toString(), item.getComponent());
    }

    /** Sets the item's state (the colour it shows). */
    public static void setStatus(DefaultStatusItem item, int state) {
        EventBus.instance().notifyEvent(item.getStatusName(), Integer.valueOf(state));
    }

    /** Makes the item blink or stop blinking. */
    public static void setBlink(DefaultStatusItem item, boolean blink) {
        EventBus.instance().notifyEvent(item.getStatusName(), Boolean.valueOf(blink));
    }

    /** Removes the item from the status bar (the bar toggles a component it already shows). */
    public static void deleteItem(DefaultStatusItem item) {
        EventBus bus = EventBus.instance();
        bus.deleteObserver(item, item.getStatusName());
        bus.notifyEvent(SubsystemStatus.class.toString(), item.getComponent());
    }
}
