/*
 * Implements type-ahead selection for the file chooser's list or table view: each typed character
 * extends or restarts a name prefix, and the first entry whose displayed file name starts with it
 * becomes selected and is scrolled into view. The prefix and the time of the last key are kept
 * between key events, so a burst of keys counts as one search string. keyTyped works out where the
 * search starts, and getNextFileIndex scans the view's model from that row.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableModel;
import javax.swing.text.Position;

public class SyntheticaFileChooserUI$FileSelectHandler implements KeyListener {
	
	/**
	 * The text typed so far and the event time of the previous key; together they decide whether a
	 * new key extends the search or starts a new one.
	 */
	private String prefix;
    private long lastTime;

	
	final SyntheticaFileChooserUI chooserUI;
	
	protected SyntheticaFileChooserUI$FileSelectHandler(SyntheticaFileChooserUI chooserUI) {
		this.chooserUI = chooserUI;
	}
	
	
	 /*
     * ------------KeyListener methods-------------------
     */
    public void keyTyped(KeyEvent e) {
        // allow normal key traversal to take over if
        // CTRL or ALT or META key is pressed
        if (e.isAltDown() || e.isControlDown() || e.isMetaDown()) {
            return;
        }

        char c = e.getKeyChar();
        JComponent comp = (JComponent) e.getSource();
        // Stays -1 for a component that is neither a list nor a table. The search then finds
        // nothing, because max is also -1 for such a component.
        int startIndex = -1;

        if (comp instanceof JList) {
            startIndex = ((JList) comp).getLeadSelectionIndex();
        } else if (comp instanceof JTable) {
            startIndex = ((JTable) comp).getSelectedRow();
        }


        long time = e.getWhen();
        // Keys typed within one second of each other build one prefix. For example, typing "a"
        // then "b" gives "ab" and searches from the current row, so the current entry can still
        // match. Typing "a" twice gives single-letter cycling: the row is advanced so the next
        // entry starting with "a" is found. After a pause, the prefix restarts with the new
        // character and the search begins one row past the selection.
        if (time - lastTime <= 1000L) {
            if (prefix.length() == 1 && c == prefix.charAt(0)) {
                startIndex++;
            } else {
                prefix += c;
            }
        } else {
            startIndex++;
            prefix = "" + c;
        }
        lastTime = time;

        int index = getNextFileIndex(comp, prefix, startIndex,
                Position.Bias.Forward);
        // No match from the start row, or a start row past the end, so the search wraps around and
        // scans again from the first row.
        if (index < 0) {
             index = getNextFileIndex(comp, prefix, 0, Position.Bias.Forward);
        }
        // When no entry matches even after wrapping, the selection is left unchanged.
        if (index >= 0) {
            if (comp instanceof JList) {
                ((JList) comp).setSelectedIndex(index);
                ((JList) comp).ensureIndexIsVisible(index);
            } else if (comp instanceof JTable) {
                ((JTable) comp).setRowSelectionInterval(index, index);
                ((JTable) comp).scrollRectToVisible(((JTable) comp).getCellRect(index, 0, true));
            }
        }
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * @return the next index whose file name starts with prefix (case-insensitive), or -1
     */
    private int getNextFileIndex(JComponent comp, String prefix, int startIndex, Position.Bias direction) {
        // Row count of the view's model; it bounds the scan, and a start row outside 0..max-1
        // gives -1 at once.
        int max = -1;
        if (comp instanceof JList) {
            max = ((JList) comp).getModel().getSize();
        } else if (comp instanceof JTable) {
            max = ((JTable) comp).getModel().getRowCount();
        }

        if (startIndex < 0 || startIndex >= max) {
            return -1;
        }

        // start search from the next/previous element froom the
        // selected element
        int increment =
                (direction == Position.Bias.Backward) ? -1 : 1;
		// keyTyped always passes Forward, so rows are visited from startIndex up to the last one;
		// Backward would walk down towards row 0.
		for (int start = startIndex; increment > 0 ? start < max : start >= 0; start += increment) {
            Object o = null;
            String text = null;

            if (comp instanceof JList) {
                ListModel model = ((JList) comp).getModel();
                o = model.getElementAt(start);
                // Entries are cast to File and named through the file chooser, so matching uses
                // the displayed name rather than the full path.
                text = chooserUI.getFileChooser().getName((File) o);
            } else if (comp instanceof JTable) {
                TableModel model = ((JTable) comp).getModel();
                o = model.getValueAt(start, 0);
                text = chooserUI.getFileChooser().getName((File) o);
            }

            // A case-insensitive compare of the first prefix.length() characters; a name shorter
            // than the prefix does not match.
            if (text.regionMatches(true, 0, prefix, 0, prefix.length())) {
                return start;
            }
		}
		
        return -1;
    }


}
