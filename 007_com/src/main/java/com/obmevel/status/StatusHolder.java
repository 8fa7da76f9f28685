package com.obmevel.status;

/**
 * Holds a status string that starts as STATUS_NOT_INITIALIZED, plus an optional message, detail
 * and arbitrary data payload.
 */
public class StatusHolder {
	
	/**
	 * These values match the status strings in SessionKeys; keep both sets in step if one changes.
	 */
	public static final String STATUS_NOT_INITIALIZED = "NotInitialized";
	public static final String STATUS_NOK = "NOK";
	public static final String STATUS_OK = "OK";

	
	private String status = STATUS_NOT_INITIALIZED;
	private String message = null;
	private String detail = null;
	private Object data = null;
	

	/**
	 * Returns the status.
	 * @return String
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the status.
	 * @param status The status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the message.
	 * @return String
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the message.
	 * @param message The message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the detail.
	 * @return String
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * Sets the detail.
	 * @param detail The detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * @return Returns the data.
	 */
	public Object getData() {
		return data;
	}
	/**
	 * @param data The data to set.
	 */
	public void setData(Object data) {
		this.data = data;
	}
}
