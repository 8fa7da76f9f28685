/*
 * Pairs a debug log with a detailed log: info and finest go to the debug log only, while warning
 * and severe also append a child entry to the detailed log, tagged 2 and 3 respectively.
 */
package sellatix.cms.route;

import sellatix.util.DetailedLog;

public class RouteLog {
	private DetailedLog fLog = null;
	private DebugLog dLog = null;
	
	public RouteLog(DetailedLog fLog, DebugLog dLog) {
		this.fLog = fLog;
		this.dLog = dLog;
	}
	
	protected DebugLog getDebugLog() {
		return dLog;
	}
	
	protected DetailedLog getDetailedLog() {
		return fLog;
	}

	public void info(String s) {
		dLog.info(s);
	}

	public void finest(String s) {
		dLog.finest(s);
	}
	
	public void warning(String s) {
		dLog.warning(s);
		fLog.addChild(new DetailedLog(2, s));
	}
	
	public void severe(String s) {
		dLog.severe(s);
		fLog.addChild(new DetailedLog(3, s));
	}
}
