/*
 * Reads and writes an HTTP start line, a header block and a fixed-size body over raw streams.
 * readFrom parses lines through readLine into a Hashtable of headers and records lengths, after
 * which readBody fills a caller's buffer with exactly Content-Length bytes. writeTo emits the
 * start line and headers, and writeBody then sends Content-Length bytes from a buffer. HttpRequest
 * and HttpResponse override writeTo and readFrom to build or parse the start line around these
 * calls, so the header methods must run before the body methods.
 */
package com.obmevel.stats.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpMessage {

	public static final String PROXY_AUTHENTICATE_HEADER = "Proxy-Authenticate";
	public static final String CONTENT_LENGTH_HEADER = "Content-Length";
	public static final String CONTENT_TYPE_HEADER = "Content-Type";
	public static final String HOST_HEADER = "Host";
	public static final String PROXY_CONNECTION_HEADER = "Proxy-Connection";
	public static final String CONNECTION_HEADER = "Connection";
	public static final String PRAGMA_HEADER = "Pragma";
	public static final String USER_AGENT_HEADER = "User-Agent";
	public static final String ACCEPT_HEADER = "Accept";
	public static final String ACCEPT_RANGES_HEADER = "Accept-Ranges";
	public static final String AUTHORIZATION_HEADER = "Authorization";
	public static final String PROXY_AUTHORIZATION_HEADER = "Proxy-authorization";
	public static final String CACHE_CONTROL_HEADER = "Cache-Control";

	public static final String CRLF = "\r\n";

	private int headerLength = 0;
	private int bodyLength = 0;

	private String startLine = "";
	/**
	 * Shared scratch space for readLine: a line plus its CRLF must fit in these 2048 bytes, which
	 * limits line text to 2046 characters.
	 */
	private byte[] lineBuffer = new byte[2048];
	private Hashtable headers = new Hashtable();

	public String getStartLine() {
		return startLine; 
	}

	public void setStartLine(String sStartLine) {
		startLine = sStartLine;
	}

	public int getContentLength() {
		int i = 0;
		String ss = getHeader(CONTENT_LENGTH_HEADER);
		if (ss != null) {
			// The header is looked up by exact key, so one read as "content-length" is not found
			// and the length is 0; non-numeric text throws NumberFormatException.
			i = Integer.parseInt(ss);
		}
		return i;
	}
	
	public int getHeaderLength() {
		return headerLength;
	}
	
	public int getBodyLength() {
		return bodyLength;
	}
	
	public int getTotalLength() {
		return bodyLength + headerLength;
	}
	
	public void setContentLength(int iLength) {
		setHeader(CONTENT_LENGTH_HEADER, "" + iLength);
	}

	public void reset() {
		clearHeaders();
	}

	public void writeTo(OutputStream os) throws IOException {
		String _sResult = "" + getStartLine() + CRLF;

		// Hashtable enumeration order decides the output order, not the order in which headers
		// were set or read. Each line is written as "key:value" with no space.
		Enumeration _eKeys = headers.keys();
		while (_eKeys.hasMoreElements()) {
			String _sKey = (String) _eKeys.nextElement();
			String _sValue = (String) headers.get(_sKey);
			_sResult += (_sKey + ":" + _sValue + CRLF);
		}
		_sResult += CRLF;

		os.write(_sResult.getBytes());
		os.flush();
		// Counts characters, which equals the bytes written only for single-byte text. toString
		// also calls writeTo and so overwrites this field.
		headerLength = _sResult.length();
	}

	public void writeBody(OutputStream os, byte[] _bBuffer) throws IOException {
		int _iLength = getContentLength();
		if (_iLength > _bBuffer.length) {
			throw new IOException("Content-Length " + _iLength
				+ " exceeds buffer size " + _bBuffer.length + ".");
		}
		if (_iLength > 0) {
			os.write(_bBuffer, 0, _iLength);
			os.flush();
		}
		bodyLength = _iLength;
	}

	public void readFrom(InputStream is) throws IOException {
		reset();
		int headerLen = 0;
		startLine = readLine(is);
		// The start line counts together with its CRLF, header lines count by their text only, and
		// the blank terminating line does not count.
		headerLen += startLine.length() + CRLF.length();
		String _sLine = null;
		int _iPos = -1;
		String _sKey = null, _sValue = null;
		while ((_sLine = readLine(is)).length() != 0) {
			headerLen += _sLine.length();
			_iPos = _sLine.indexOf(":");
			if (_iPos != -1) {
				_sKey = _sLine.substring(0, _iPos).trim();
				_sValue = _sLine.substring(_iPos + 1, _sLine.length()).trim();
				// Lines without a colon are dropped, and a repeated header name keeps only its
				// last value.
				setHeader(_sKey, _sValue);
			}
		}
		headerLength = headerLen;
		bodyLength = getContentLength();
	}
	
	public void readBody(InputStream is, byte[] buffer) throws IOException {
		int _iTotal = 0;
		int _iRemaining = getContentLength();
		if (_iRemaining > buffer.length) {
			throw new IOException("Content-Length " + _iRemaining
				+ " exceeds buffer size " + buffer.length + ".");
		}
		while (_iRemaining > 0) {
			// A read may return fewer bytes than asked, so the offset advances until
			// Content-Length bytes (for example 100 = 60 + 40) sit at the start of buffer.
			int _iBytes = is.read(buffer, _iTotal, _iRemaining);
			if (_iBytes == -1) {
				throw new IOException("End of stream reached.");
			}
			_iRemaining -= _iBytes;
			_iTotal += _iBytes;
		}

	}

	public synchronized String toString() {
		String _sRet = "";
		ByteArrayOutputStream _baos = new ByteArrayOutputStream();
		try {
			writeTo(_baos);
		} catch (IOException _e) {
		}
		_sRet = _baos.toString();
		return _sRet;
	}

	private String readLine(InputStream _is) throws IOException {
		byte[] _b = lineBuffer;
		int _iRead = -1;
		char _c = ' ', _cLast = ' ';
		int _iIdx = 0;
		do {
			_iRead = _is.read();
			if (_iRead == -1) {
				throw new IOException("End of Stream reached.");
			}
			_c = (char) _iRead;
			_b[_iIdx] = (byte) _iRead;
			// A CR ends the line only when LF follows it; a bare LF stays in the text.
			if ((_cLast == '\r') && (_c == '\n')) {
				break;
			}
			_cLast = _c;
			_iIdx++;
		} while (_iIdx < _b.length);

		if (_iIdx != _b.length) {
			// _iIdx points at the LF, so _iIdx - 1 drops both CR and LF. An empty line "\r\n"
			// stops at index 1 and returns "", which ends readFrom's header loop.
			return new String(_b,0,_iIdx-1);
		} else {
			throw new IOException("Bad Http Line: \"" + new String(_b) + "\"");
		}

	}

	///////////////////////////////////////////////////////////////////////
	// Value holder

	public Hashtable getHeaders() {
		return headers;
	}

	public void clearHeaders() {
		headers.clear();
	}

	public int getHeaderCount() {
		return headers.size();
	}

	public String getHeader(String sKey) {
		return (String) headers.get(sKey);
	}

	public void setHeader(String sKey, String sValue) {
		if (sValue != null) {
			headers.put(sKey, sValue);
		} else {
			headers.remove(sKey);
		}
	}

}
