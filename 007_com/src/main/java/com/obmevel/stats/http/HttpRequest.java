/*
 * Adds a method and a path to HttpMessage. writeTo builds "METHOD path HTTP/1.0" before the header
 * block, and readFrom parses both back out of the received start line.
 */
package com.obmevel.stats.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpRequest extends HttpMessage {

	public static final String METHOD_POST = "POST";
	public static final String METHOD_GET = "GET";

	private String method = METHOD_GET;
	private String path = "/";

	public void setMethod(String sMethod) {
		// Any method other than POST or GET is ignored, so the previous value (GET by default)
		// stays in place.
		if (sMethod.equals(METHOD_POST) || sMethod.equals(METHOD_GET)) {
			method = sMethod;
		}
	}

	public String getMethod() {
		return method;
	}

	public void setPath(String sPath) {
		path = sPath;
	}

	public String getPath() {
		return path;
	}

	public void writeTo(OutputStream os) throws IOException {
		String _sStartLine = "" + getMethod() + " " + getPath() + " HTTP/1.0";
		setStartLine(_sStartLine);
		super.writeTo(os);
	}

	public void readFrom(InputStream is) throws IOException {
		super.readFrom(is);
		String _sStartLine = getStartLine();
		String _sMethod = METHOD_GET;
		String _sPath = "";
		int _iPos = _sStartLine.indexOf(' ');
		int _iPos2 = _sStartLine.lastIndexOf(' ');
		// The method ends at the first space and the path at the last, so "GET /a b HTTP/1.0"
		// gives path "/a b". Without two distinct spaces the path becomes "" and the method GET.
		if ((_iPos > 0) && (_iPos2 > _iPos)) {
			_sMethod = _sStartLine.substring(0, _iPos);
			_sPath = _sStartLine.substring(_iPos + 1, _iPos2);
		}
		// Absolute URI: keep only the path after the host
		if (_sPath.indexOf("http://") == 0) {
			int _iSlash = _sPath.indexOf('/', "http://".length() + 1);
			if (_iSlash != -1) {
				_sPath = _sPath.substring(_iSlash);
			}
		}
		setPath(_sPath);
		setMethod(_sMethod);
	}

}
