package sellatix.util;

/**
 * The <code>EventMaskUtil</code> class provides static methods to determine modifier key states.
 * 
 */
public class EventMaskUtil {

	// This class is not meant to be instantiated.
    private EventMaskUtil() { }

    //-----------------------------------------------------------------------//
    // isCtrlShiftPressed
    //-----------------------------------------------------------------------//
	/**
	 * Returns <code>true</code> if the control and shift keys are depressed.
	 *
	 * @param event  the GUI event from which to extract modifier key states.
	 */
	public static boolean isCtrlShiftPressed(java.awt.AWTEvent event) {
		// Both bits must be set; other modifiers such as Alt may also be down and are ignored.
		int menuShortcutKeyMask = java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK;
		
		// ActionEvent is not an InputEvent, so its modifiers are checked separately; any other
		// event type returns false.
		if (event instanceof java.awt.event.ActionEvent) {
			java.awt.event.ActionEvent actionEvent = (java.awt.event.ActionEvent) event;
		    if ((actionEvent.getModifiers() & menuShortcutKeyMask) == menuShortcutKeyMask) {
				return true;
		    }

		} else if (event instanceof java.awt.event.InputEvent) {
			java.awt.event.InputEvent inputEvent = (java.awt.event.InputEvent) event;
		    if ((inputEvent.getModifiers() & menuShortcutKeyMask) == menuShortcutKeyMask) {
				return true;
			}
		} 
		return false;
	}

}
