package com.syderix.image.markup;

/**
 * How MarkupEncoder reads the text: tilde escapes on or off, GS1 mode (application identifiers in
 * parentheses, FNC1 first), FNC1 in second position, and the length of the supplement text.
 */
public class ParseOptions {
    private boolean escapeEnabled = false;
    private boolean structuredMode = false;
    private boolean fnc1Second = false;
    private int trailerLength = 0;

    /** Tilde processing (the renderer's "invert" slot carries the process-tilde setting). */
    public void setInvert(boolean enabled) {
        escapeEnabled = enabled;
    }

    public boolean isEscapeEnabled() {
        return escapeEnabled;
    }

    /** GS1 mode: application identifiers in parentheses, FNC1 in first position. */
    public void setStructuredMode(boolean enabled) {
        structuredMode = enabled;
    }

    public boolean usesParentheses() {
        return structuredMode;
    }

    public boolean isEnabled() {
        return structuredMode;
    }

    public boolean isFnc1Second() {
        return fnc1Second;
    }

    public void setTrailerLength(int length) {
        trailerLength = length;
    }

    public int getTrailerLength() {
        return trailerLength;
    }
}
