/*
 * Adds a status code and reason phrase to HttpMessage. writeTo emits "HTTP/1.1 code [reason]" as
 * the start line, and readFrom splits a received start line back into those two fields.
 * STATUS_TEXTS maps the two defined codes to texts for getStatusText, which returns null for any
 * other code.
 */
package com.obmevel.stats.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class HttpResponse extends HttpMessage {

	///////////////////////////////////////////////////////////////////
	// Response status codes
	public final static int STATUS_OK = 200;
	public final static int STATUS_NOT_FOUND = 404;

	public static final Hashtable STATUS_TEXTS = new Hashtable();
	static {
		STATUS_TEXTS.put(new Integer(STATUS_OK), "OK");
		STATUS_TEXTS.put(new Integer(STATUS_NOT_FOUND), "Not Found (WC)");
	}

	public static String getStatusText(int i) {
		return (String) STATUS_TEXTS.get(new Integer(i));
	}

	///////////////////////////////////////////////////////////////////
	// Properties
	private int statusCode = 0;
	private String reasonPhrase = null;
	///////////////////////////////////////////////////////////////////
	// Value holder
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public void setStatusCode(int iStatusCode) {
		statusCode = iStatusCode;
	}

	public String getReasonPhrase() {
		return reasonPhrase;
	}
	
	public void setReasonPhrase(String sReasonPhrase) {
		reasonPhrase = sReasonPhrase;
	}
	///////////////////////////////////////////////////////////////////
	// Controller
	public void writeTo(OutputStream os) throws IOException {
		// A null reason phrase leaves just the version and code, for example "HTTP/1.1 404".
		String _sStartLine = "HTTP/1.1 " + getStatusCode();
		if (getReasonPhrase() != null) {
			_sStartLine += (" " + getReasonPhrase());
		}
		setStartLine(_sStartLine);
		super.writeTo(os);
	}

	public void readFrom(InputStream is) throws IOException {
		super.readFrom(is);
		String _sStartLine = getStartLine();
		String _sReasonPhrase = null;
		// -1 marks a start line without a parsable code.
		int _iStatusCode = -1;
		int _iPos = _sStartLine.indexOf(' ');
		// The reason is everything after the second space, so "HTTP/1.0 404 Not Found" gives code
		// 404 and reason "Not Found". With no space, or a space at index 0, the code stays -1.
		int _iPos2 = _sStartLine.indexOf(' ' , _iPos + 1);
		if (_iPos > 0) {
			String _sStatusCode = null;
			// The else branch handles a start line that carries no reason phrase.
			if (_iPos2 > _iPos) {
				_sStatusCode = _sStartLine.substring(_iPos+1, _iPos2);
				_sReasonPhrase = _sStartLine.substring(_iPos2+1);
			} else {
				_sStatusCode = _sStartLine.substring(_iPos+1);
			}
			try {
				// Non-numeric text such as "HTTP/1.1 abc" is caught here, leaving the code at -1.
				_iStatusCode = Integer.parseInt(_sStatusCode);
			} catch (NumberFormatException _e) {
				
			}
		}
		setReasonPhrase(_sReasonPhrase);
		setStatusCode(_iStatusCode);
	}

}
