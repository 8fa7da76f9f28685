package com.obmevel.core.protocol.messages;

import com.ixroren.net.data.GenericInfo;

/**
 * Link with alternative label.
 *
 */
public class LinkInfo  extends GenericInfo {

    public static final String LABEL_KEY = "LABEL";

    public static final String URL_KEY = "URL";

    /**
     * Label and URL getters return an empty string, not null, when the key is absent.
     */
    public String getLabel() {
        return getStringOrDefault(LABEL_KEY, "");
    }

    public void setLabel(String value) {
        setString(LABEL_KEY, value);
    }

    public String getUrl() {
        return getStringOrDefault(URL_KEY, "");
    }

    public void setUrl(String value) {
        setString(URL_KEY, value);
    }
}
