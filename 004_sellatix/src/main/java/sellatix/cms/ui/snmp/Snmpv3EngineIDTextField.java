package sellatix.cms.ui.snmp;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class Snmpv3EngineIDTextField extends JTextField {
    // acceptable characters for the engine ID
    private static String lettersString = "abcdefABCDEF";
    private static String digitsString = "0123456789";
    private static final int MAX_ENGINE_ID_LENGTH = 32;

    public Snmpv3EngineIDTextField() {
        // The column count doubles as the maximum length, because createDefaultModel passes
        // getColumns to the document.
        super(MAX_ENGINE_ID_LENGTH);
    }

    protected Document createDefaultModel() {
        // The superclass constructor calls this method after the columns are set, so the document
        // receives 32.
        return new Snmpv3EngineDoc(getColumns());
    }

    static class Snmpv3EngineDoc extends PlainDocument {

        // document max length
        int documentMaxLength;

        public Snmpv3EngineDoc(int dml) {
            documentMaxLength = dml;
        }

        /**
         * Whole insertions are rejected, never cut short; pasting 33 characters into an empty
         * field inserts nothing and beeps.
         */
        public void insertString(int offset, String str, AttributeSet a)
                throws BadLocationException {
            // declare flag indicating if the document should be modified
            // based on conditions set by this implementation of the insertString
            // method.
            boolean willInsertString = true;

            // if the string to be inserted is meaningful, do some conditions checks
            if (str != null) {
                // if the candidate string violates the maximum length limit, then
                // do not insert the string.
                if ((str.length() + getLength()) > documentMaxLength) {
                    willInsertString = false;
                } else
                // if the candidate string contains unacceptable characters, then
                // do not insert the string.
                for (int i = 0; (willInsertString) && (i < str.length()); i++) {
                    char ch = str.charAt(i);

                    // Only hex digits 0-9, a-f and A-F are accepted; a single bad character
                    // rejects the whole string.
                    if ((lettersString.indexOf(ch) == -1)
                            && (digitsString.indexOf(ch) == -1)) {
                        // the i-th character is not an acceptable character
                        willInsertString = false;
                    }
                }
            }

            if (willInsertString) {
                super.insertString(offset, str, a);
            } else {
                // emit a beep
                Toolkit.getDefaultToolkit().beep();
            }
        } // end method insertString
    }
}
