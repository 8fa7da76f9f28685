/*
 * Base pane for circuit filter sheets. It keeps the filter criteria and the label and editor
 * widths it was built with. It gives subclasses helpers that size editors to one row layout, tie
 * checkable lists to the parent sheet's apply state, and read, set, enable or clear list items by
 * the objects they wrap. A list selection change and restoreDefaults both do nothing except mark
 * the parent sheet as needing apply.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.circuits.CircuitFilterCriteria;
import sellatix.util.gui.AbstractPropertyDialogSheet;
import sellatix.util.gui.AbstractPropertyPane;
import sellatix.util.gui.CheckableItem;
import sellatix.util.gui.CheckableList;
import sellatix.util.gui.IntegerPropertyEditor;
import sellatix.util.gui.StringChoicePropertyEditor;
import sellatix.util.gui.StringPropertyEditor;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AbstractCircuitFilterPane extends AbstractPropertyPane
{
    /**
     * Row height used for every editor and caption that the helpers size.
     */
    protected static final int PREFERRED_HEIGHT = 22;
    protected int labelPreferredWidth;
    protected int editorPreferredWidth;
    protected CircuitFilterCriteria filterCriteria;
    
    public AbstractCircuitFilterPane(String caption, AbstractPropertyDialogSheet parent,
                                    CircuitFilterCriteria filter, int labelWidth, int editorWidth)
    {
        super(caption, parent);
        filterCriteria = filter;
        labelPreferredWidth = labelWidth;
        editorPreferredWidth = editorWidth;
    }

    /**
     * No field is reset here; the call only marks the parent sheet as having changes to apply.
     */
    public void restoreDefaults()
    {
        parent.setApply();
    }
    
    /**
     * Each editor row is as wide as label plus editor. For example, widths 100 and 150 give a 250
     * by 22 row with a 100-wide label and a 150-wide editor, and the editor is enabled. The two
     * overloads below do the same for the other editor types.
     */
    protected void regularizePropertyEditor(StringPropertyEditor propEd)
    {
        propEd.setPreferredSize(new Dimension(labelPreferredWidth+editorPreferredWidth, PREFERRED_HEIGHT));
        propEd.setLabelPreferredSize(labelPreferredWidth, PREFERRED_HEIGHT);
        propEd.setEditorPreferredSize(editorPreferredWidth, PREFERRED_HEIGHT);
        propEd.setEnabled(true);
    }
    
    protected void regularizePropertyEditor(StringChoicePropertyEditor propEd)
    {
        propEd.setPreferredSize(new Dimension(labelPreferredWidth+editorPreferredWidth, PREFERRED_HEIGHT));
        propEd.setLabelPreferredSize(labelPreferredWidth, PREFERRED_HEIGHT);
        propEd.setEditorPreferredSize(editorPreferredWidth, PREFERRED_HEIGHT);
        propEd.setEnabled(true);
    }
    
    protected void regularizePropertyEditor(IntegerPropertyEditor propEd)
    {
        propEd.setPreferredSize(new Dimension(labelPreferredWidth+editorPreferredWidth, PREFERRED_HEIGHT));
        propEd.setLabelPreferredSize(labelPreferredWidth, PREFERRED_HEIGHT);
        propEd.setEditorPreferredSize(editorPreferredWidth, PREFERRED_HEIGHT);
        propEd.setEnabled(true);
    }

    /**
     * Matches the list background to the pane and makes any selection change mark the parent sheet
     * for apply. Each call adds another listener, so calling it twice on one list runs setApply
     * twice per change.
     */
    protected void regularizeCheckableList(CheckableList chkList, int visibleRowCount)
    {
        chkList.setBackground(getBackground());
        chkList.setVisibleRowCount(visibleRowCount);
        chkList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                parent.setApply();
            }
        });
    }
    
    /**
     * Only the whole row takes the given height; the caption keeps the standard row height.
     */
    protected void regularizePropertyEditor(JPanel lbl, JLabel caption, int height)
    {
        lbl.setPreferredSize(new Dimension(labelPreferredWidth+editorPreferredWidth,height));
        caption.setPreferredSize(new Dimension(labelPreferredWidth,PREFERRED_HEIGHT));
    }
    
    /**
     * Walks the model in order, so the result keeps list order. Every model element must be a
     * CheckableItem or the cast fails. A list with no checked items yields an empty list.
     */
    protected List getSelectedObjects(CheckableList chkList)
    {
        List objects = new ArrayList();
        
        ListModel lm = chkList.getModel();

        for (int k = 0; k < lm.getSize(); ++k)
        {
            CheckableItem item = (CheckableItem)lm.getElementAt(k);
            if (item.isSelected())
                objects.add(item.getObject());
        }
        
        return objects;
    }

    /**
     * Checks exactly the items whose wrapped object the given list contains, compared by equals,
     * and unchecks the rest. The list must not be null, and an empty one clears every check.
     */
    protected void setSelectedObjects(CheckableList chkList, List selectedObjects)
    {
        ListModel lm = chkList.getModel();

        for (int k = 0; k < lm.getSize(); ++k)
        {
            CheckableItem item = (CheckableItem)lm.getElementAt(k);
            item.setSelected(selectedObjects.contains(item.getObject()));
        }
    }
    
    /**
     * Uses the same matching as setSelectedObjects, but sets the enabled flag instead of the
     * check.
     */
    protected void enableSelectedObjects(CheckableList chkList, List objects)
    {
        ListModel lm = chkList.getModel();

        for (int k = 0; k < lm.getSize(); ++k)
        {
            CheckableItem item = (CheckableItem)lm.getElementAt(k);
            item.setEnabled(objects.contains(item.getObject()));
        }
    }
    
    protected void clearCheckableList(CheckableList chkList)
    {
        ListModel lm = chkList.getModel();

        for (int k = 0; k < lm.getSize(); ++k)
        {
            CheckableItem item = (CheckableItem)lm.getElementAt(k);
            item.setSelected(false);
        }
    }

    /**
     * Sorts an array copy, then clears the collection and refills it in sorted order. Java's
     * object sort is stable, so equal elements keep their relative order. A collection with its
     * own ordering, such as a sorted set, reorders the elements again on addAll, and a collection
     * that cannot be cleared throws.
     */
    protected void sortCollection(Collection coll, Comparator cmp)
    {
        Object[] objects = coll.toArray();
        Arrays.sort(objects, cmp);
        coll.clear();
        coll.addAll(Arrays.asList(objects));
    }
}
