/*
 * Receives status codes from the native library through setStatus, maps each to a text key, looks
 * up localized text in the ChipcardText bundle and hands one StatusEvent to each registered
 * listener in registration order. The bundle loads at construction, so a missing bundle makes
 * construction fail.
 */
package de.ixsavio.tools.chipcard.pcsc;

import com.excelsior.xFunction.Callback;

import java.util.ArrayList;
import java.util.ResourceBundle;

class StatusHandler extends Callback {

	ResourceBundle resourceBundle = ResourceBundle
			.getBundle("de.ixsavio.tools.chipcard.Resource.ChipcardText");

	public static final int CARDLIB_STAT_OPEN = 1;

	public static final int CARDLIB_STAT_REQUEST = 2;

	public static final int CARDLIB_STAT_EJECT = 3;

	public static final int CARDLIB_STAT_CLOSE = 4;

	public static final int CARDLIB_STAT_WRITE = 5;

	public static final int CARDLIB_STAT_READ = 6;

	public static final int CARDLIB_STAT_PIN = 7;

	ArrayList statusListener = new ArrayList(10);

	public StatusHandler() {
	}

	public String defineSignature() {
		return "int setStatus( int )";
	}

	/**
	 * Returns the code unchanged; codes outside 1 to 7 leave the key empty yet still notify.
	 * Listeners run synchronously, and an exception from one stops those after it.
	 */
	public int setStatus(int status) {

		String statMsg = "";

		switch (status) {
		case CARDLIB_STAT_OPEN:
			statMsg = "OPEN_READER";
			break;
		case CARDLIB_STAT_REQUEST:
			statMsg = "REQUEST_CARD";
			break;
		case CARDLIB_STAT_EJECT:
			statMsg = "EJECT_CARD";
			break;
		case CARDLIB_STAT_CLOSE:
			statMsg = "CLOSE_READER";
			break;
		case CARDLIB_STAT_WRITE:
			statMsg = "WRITE_FILE";
			break;
		case CARDLIB_STAT_READ:
			statMsg = "READ_FILE";
			break;
		case CARDLIB_STAT_PIN:
			statMsg = "PIN_NEEDED";
			break;
		default:
			break;
		}

		StatusEvent statusEvent = new StatusEvent(getString(statMsg), status);

		for (int i = 0; i < statusListener.size(); i++) {
			((StateListenerIf) statusListener.get(i))
					.statusArrived(statusEvent);
		}

		return status;
	}

	/**
	 * Any lookup failure returns the key itself, so code 6 yields READ_FILE when the bundle lacks
	 * that key.
	 */
	private String getString(String msg) {
		try {
			return resourceBundle.getString(msg);
		} catch (Exception ex) {
			return msg;
		}
	}

	public void registerStatusListener(StateListenerIf listener) {
		statusListener.add(listener);
	}

	public void removeStatusListener(StateListenerIf listener) {
		statusListener.remove(listener);
	}
}
