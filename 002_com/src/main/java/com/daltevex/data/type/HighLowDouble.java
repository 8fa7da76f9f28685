/*
 * Parses up to three whitespace-separated tokens into value, low and high, in that order. A token
 * of "n.a.", or a missing token, leaves that field null, and tokens after the third are ignored.
 * For example, "5.2 4.9 n.a." gives value 5.2, low 4.9 and high null.
 */
package com.daltevex.data.type;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

public class HighLowDouble extends HighLowNumber {

    public HighLowDouble(String s) {
        super();

        // Any token other than "n.a." that is not a number makes Double.parseDouble throw
        // NumberFormatException out of the constructor.
        final StrTokenizer tokenizer = new StrTokenizer(s, StrMatcher.splitMatcher());

        // Value
        if (tokenizer.hasNext()) {
            final String token = tokenizer.nextToken();
            if (!token.equals("n.a."))
                value = Double.parseDouble(token);
            else
                value = null;
        } else {
            value = null;
        }

        // Low value
        if (tokenizer.hasNext()) {
            final String token = tokenizer.nextToken();
            if (!token.equals("n.a."))
                low = Double.parseDouble(token);
            else
                low = null;
        } else {
            low = null;
        }

        // High value
        if (tokenizer.hasNext()) {
            final String token = tokenizer.nextToken();
            if (!token.equals("n.a."))
                high = Double.parseDouble(token);
            else
                high = null;
        } else {
            high = null;
        }
    }

    public HighLowDouble(Double value, Double low, Double high) {
        // The parent constructor takes (value, high, low), so low and high are passed in swapped
        // order to match it.
        super(value, high, low);
    }
    
}
