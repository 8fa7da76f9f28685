package se.tortevio.esl.confclient.view;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/** Copies the selected text of a text component as plain text (not HTML). */
class MyTransferHandler extends TransferHandler {
    private static final long serialVersionUID = 1L;

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        String text = ((JTextComponent) c).getSelectedText();
        return new StringSelection(text == null ? "" : text);
    }
}
