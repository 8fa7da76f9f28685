/*
 * Table cell editor that offers revertive-behaviour choices in a combo box. A shared static array
 * holds RevertiveBehavior(1, 300) first, then one RevertiveBehavior(2, t) for each entry of
 * RevertiveBehaviorPanel.reversionTimes, in that order. Passing false to the second constructor
 * drops that first choice.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.RevertiveBehavior;
import sellatix.util.gui.UComboBox;

import java.awt.Dimension;

import javax.swing.DefaultCellEditor;
import javax.swing.MutableComboBoxModel;

public class RevertiveBehaviorCellEditor extends DefaultCellEditor {

    private static final IRevertiveBehavior[] rbChoices;

    static {
        RevertiveBehaviorPanel.ReversionTime[] times = RevertiveBehaviorPanel.reversionTimes;
        // One extra slot for the first choice: with 4 reversion times the array has 5 entries, and
        // indexes 1 to 4 take times[0] to times[3].
        rbChoices = new RevertiveBehavior[times.length+1];
        rbChoices[0] = new RevertiveBehavior(1, 300);
        for(int i=1; i<times.length+1; i++) {
            rbChoices[i] = new RevertiveBehavior(2, times[i-1].getTime());
        }
    }

    public RevertiveBehaviorCellEditor() {
        this(true);
    }
    
    public RevertiveBehaviorCellEditor(boolean canBeNonRevertive) {
        super(getComboBox(canBeNonRevertive));
    }
    
    /**
     * Static so the constructor can build the editor's box inside its super call.
     */
    public static UComboBox getComboBox(boolean canBeNonRevertive) {
        UComboBox cb = new UComboBox(rbChoices);
        cb.setRenderer(new RevertiveBehaviorRenderer());
        cb.setPreferredSize(new Dimension(100, 25));
        if(!canBeNonRevertive) {
            // The cast relies on UComboBox using a mutable model.
            MutableComboBoxModel model = (MutableComboBoxModel)cb.getModel();
            model.removeElementAt(0);          // don't allow Non-Revertive
        }
        return cb;
    }
}
