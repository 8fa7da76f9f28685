/*
 * A checked exception that keeps its text in its own field rather than passing it to Exception's
 * message. The no-argument form copies the shared defaultMessage as it stands at construction.
 */
package com.syderix.image;

public class LayoutException extends Exception {
    public static String fallbackName = "";
    public static String fallbackLabel = "";
    public static String defaultMessage = "";

    private String text;

    public LayoutException() {
        this.text = defaultMessage;
    }

    public LayoutException(String message) {
        this.text = message;
    }

    public String getText() {
        return this.text;
    }
}
