package com.obmevel.status.session;

/**
 * Status starts as STATUS_NOT_INITIALIZED; server and connection ids stay null until set.
 */
public class SessionInfo implements SessionKeys {
	
	private String status = STATUS_NOT_INITIALIZED;
	private String serverId = null;
	private String cxnId = null;

	/**
	 * Returns the status.
	 * @return String
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the status.
	 * @param s The status to set
	 */
	public void setStatus(String s) {
		status = s;
	}

	/**
	 * Returns the cxnId.
	 * @return String
	 */
	public String getCxnId() {
		return cxnId;
	}

	/**
	 * Sets the cxnId.
	 * @param cxnId The cxnId to set
	 */
	public void setCxnId(String cxnId) {
		this.cxnId = cxnId;
	}

	/**
	 * Returns the serverId.
	 * @return String
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * Sets the serverId.
	 * @param serverId The serverId to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

}
