/*
 * Keeps the original text of a number next to its parsed Double. Numeric use sees NaN when the
 * text is "n.a." or cannot be parsed, while display falls back to the text. For example, "3.5"
 * gives value 3.5, and "abc" gives value null with toString returning "abc".
 */
package com.daltevex.data.type;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class StringDouble extends StringNumber implements Externalizable {
    private static final long serialVersionUID = -48138843185411340L;

    public StringDouble() {
        super();
    }

    public StringDouble(String text) {
        this.text = text;

        if (!text.equals("n.a.")) {
            try {
                this.value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                this.value = null;
            }
        } else {
            this.value = null;
        }
    }

    /**
     * readExternal reads the fields in this same order: version int, value object, then text.
     * Writing value as an object lets a null value survive the round trip.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000);

        out.writeObject(value);
        out.writeUTF(text);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // version
        in.readInt();

        value = (Double) in.readObject();
        text = in.readUTF();
    }

}
