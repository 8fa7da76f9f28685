// Stand-in for the JavaCC-generated SimpleCharStream of JIDE's expression lexer, which no folder
// holds: the characters of one expression text, read ahead and backed up by ExpressionTokenManager,
// with the line and column (from 1) of each character for the tokens' positions.
package com.jidesoft.expression.lexer;

import java.io.IOException;

public class SimpleCharStream {
    private final String text;
    private final int[] lines;
    private final int[] columns;
    /** Index of the last character read; -1 before the first. */
    private int pos = -1;
    private int tokenBegin;

    public SimpleCharStream(String text) {
        this.text = text;
        lines = new int[text.length()];
        columns = new int[text.length()];
        int line = 1;
        int column = 0;
        for (int i = 0; i < text.length(); i++) {
            column++;
            lines[i] = line;
            columns[i] = column;
            if (text.charAt(i) == '\n') {
                line++;
                column = 0;
            }
        }
    }

    /** Throws IOException at the end of the text, leaving the position where it was. */
    public char readChar() throws IOException {
        if (pos + 1 >= text.length()) {
            throw new IOException("end of expression");
        }
        return text.charAt(++pos);
    }

    public char beginToken() throws IOException {
        char c = readChar();
        tokenBegin = pos;
        return c;
    }

    public void backup(int amount) {
        pos -= amount;
    }

    public String getImage() {
        return text.substring(tokenBegin, pos + 1);
    }

    public int getBeginLine() {
        return lineAt(tokenBegin);
    }

    public int getBeginColumn() {
        return columnAt(tokenBegin);
    }

    public int getEndLine() {
        return lineAt(pos);
    }

    public int getEndColumn() {
        return columnAt(pos);
    }

    private int lineAt(int index) {
        return index < 0 || index >= lines.length ? (lines.length == 0 ? 1 : lines[lines.length - 1]) : lines[index];
    }

    private int columnAt(int index) {
        return index < 0 || index >= columns.length ? (columns.length == 0 ? 0 : columns[columns.length - 1]) : columns[index];
    }
}
