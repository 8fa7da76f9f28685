/*
 * Immutable pair of status text and numeric id; the shorter constructors default the id to -1 or
 * the text to empty.
 */
package de.ixsavio.tools.chipcard.pcsc;

public class StatusEvent {
        
	private int id = -1;
	private String status = "";

	public StatusEvent(String status, int id) {
		this.status = status;
		this.id = id;
	}
    
	public StatusEvent(String status) {
		this(status, -1);
	}
    
	public StatusEvent(int id) {
		this("", id);
	}
    
	public String getStatusText() {
		return status;
	}
    
	public int getStatusId() {
		return id;
	}
}
