package com.nortebex.text;

/**
 * Reads a GS1 element string from the token stream MarkupEncoder builds in GS1 mode: each
 * application identifier is introduced by a length marker (1704194..1704199, or +16 for the
 * first), followed by the identifier's digits and its value up to the next marker.
 */
public class MatrixReader {
    private static boolean isMarker(int code) {
        return (code >= 1704194 && code <= 1704199) || (code >= 1704210 && code <= 1704215);
    }

    /** The (identifier, value) pairs, or null when the stream does not start with a marker. */
    public static TextPairList read(int[] tokens) {
        if (tokens == null || tokens.length == 0 || !isMarker(tokens[0])) return null;
        TextPairList list = new TextPairList();
        int i = 0;
        while (i < tokens.length) {
            if (!isMarker(tokens[i])) return null;
            int aiLength = tokens[i] & 0x0F;
            i++;
            if (i + aiLength > tokens.length) return null;
            StringBuilder ai = new StringBuilder();
            for (int k = 0; k < aiLength; k++) ai.append((char) tokens[i++]);
            StringBuilder value = new StringBuilder();
            while (i < tokens.length && !isMarker(tokens[i])) value.append((char) tokens[i++]);
            list.addPair(new TextPair(ai.toString(), value.toString()));
        }
        return list;
    }
}
