package com.obmevel.web.client.http;

import java.io.IOException;
import java.io.InputStream;

/** Reads the body of an online-service response while its connection is open. */
public interface ResponseHandler {

	void handle(InputStream in) throws IOException;
}
