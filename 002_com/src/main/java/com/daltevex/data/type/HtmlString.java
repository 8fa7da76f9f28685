/*
 * Wraps a string marked as HTML and serializes it through Externalizable as an int version marker
 * followed by the text in modified UTF-8.
 */
package com.daltevex.data.type;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class HtmlString implements Externalizable {
    private static final long serialVersionUID = -48138843185411339L;

    private String text;

    /**
     * Externalizable deserialization needs this public no-argument constructor; readExternal then
     * fills in the text.
     */
    public HtmlString() {
    }

    public HtmlString(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000);

        out.writeUTF(text);
    }

    public void readExternal(ObjectInput in) throws IOException {
        // version
        in.readInt();

        text = in.readUTF();
    }
}
