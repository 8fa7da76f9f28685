/*
 * Filter page with a Show list and a Hide list side by side, and four buttons between them that
 * move entries. The lists are built in the constructor, and load() then fills them. The Hide list
 * comes from a stored preference array. The Show list gets every filter condition not already
 * hidden, except "???". Buttons and double-clicks move entries through moveItem and moveAllItems,
 * which merge without duplicates and re-sort case-insensitively through loadData. Both lists are
 * then marked dirty. store() saves only the Hide list, because load() rebuilds the Show list from
 * the filter's conditions.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.event.EventFilter;
import sellatix.util.KDebug;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.AbstractPropertyEditor;
import sellatix.util.gui.AbstractPropertySheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class FilterDualListPane extends AbstractFilterPropertyPane {
    /**
     * Titled list editor backed by a DefaultListModel. Its value travels as a String array, and
     * the move methods reach the list model through getEditor.
     */
    public class ListPropertyEditor extends AbstractPropertyEditor {
        private javax.swing.JList list = null;
        public ListPropertyEditor(String t) {
            setLayout(new java.awt.BorderLayout(0,0));
            setBorder(
                new javax.swing.border.TitledBorder(
                    new javax.swing.border.EtchedBorder(
                        javax.swing.border.EtchedBorder.LOWERED),  
                    t,
                    javax.swing.border.TitledBorder.LEFT,
                    javax.swing.border.TitledBorder.TOP)
                );

            add(createList(t), java.awt.BorderLayout.CENTER);
        }
    
        private javax.swing.JScrollPane createList(String t) {
            
            list = new javax.swing.JList(
                new javax.swing.DefaultListModel());
            return new javax.swing.JScrollPane(list);
        }
    
        public javax.swing.JList getEditor() {
            return list;
        }
        
        /**
         * Copies the model into a new String array in display order, so every element must be a
         * String.
         */
        public Object getValue() {
            String[] values = new String[list.getModel().getSize()];
            for(int i = 0; i < list.getModel().getSize(); i++) {
                values[i] = (String)list.getModel().getElementAt(i);
            }
            return values;
        }
        
        /**
         * Appends to the current entries without clearing them first. A null value does nothing,
         * and a value that is not a String array is caught and printed.
         */
        public void setValue(Object v) {
            if(v == null)
                return;
            
            try {                
                String[] values = (String[])v;
                javax.swing.DefaultListModel dlm = 
                    (javax.swing.DefaultListModel)list.getModel();
                
                for(int i = 0; i < values.length; i++) {
                    dlm.addElement(values[i]);
                }
            }
            catch(Exception error) {
                SDebug.printStackTrace(error);
            }
        }
    }

    /**
     * Both editors are created in the constructor and set to null by dispose(), so methods that
     * touch them must not run after dispose.
     */
    protected ListPropertyEditor availList = null;
    protected ListPropertyEditor suppressList = null;

    public FilterDualListPane(String title, AbstractPropertySheet ps, 
                              Preferences p, EventFilter af) {
        
        super(title, ps, p, af);

        setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setLayout(new java.awt.BorderLayout(0,0));
        // The lists must exist before load() runs, because load() fills their models.
        add(createCriteriaLists(), java.awt.BorderLayout.CENTER);
        
        notifyAllPropertyEditors(this);
        
        load();
    }
    
    private javax.swing.JPanel createCriteriaLists() {
        javax.swing.JPanel criteriaPanel = 
                new javax.swing.JPanel(new java.awt.BorderLayout(0,0));
        
        criteriaPanel.add(createAvailableList(), java.awt.BorderLayout.WEST);
        criteriaPanel.add(createCommandPane(), java.awt.BorderLayout.CENTER);
        criteriaPanel.add(createSuppressList(), java.awt.BorderLayout.EAST);

        
        return criteriaPanel;
    }

    private javax.swing.JPanel createAvailableList() {
        javax.swing.JPanel availablePanel = new javax.swing.JPanel(
                new java.awt.GridLayout(1, 1, 5, 5));
        
        availablePanel.setPreferredSize(new java.awt.Dimension(200, 150));

        availablePanel.add(availList = new ListPropertyEditor("Show"));
        // Registering the pane as the list's mouse listener is what lets a double-click move an
        // entry to the other list.
        availList.getEditor().addMouseListener(this);

        return availablePanel;
    }
    
    private javax.swing.JPanel createSuppressList() {
        javax.swing.JPanel suppressPanel = new javax.swing.JPanel(
                new java.awt.GridLayout(1, 1, 5, 5));
        
        suppressPanel.setPreferredSize(new java.awt.Dimension(200, 150));

        suppressPanel.add(suppressList = new ListPropertyEditor("Hide"));
        suppressList.getEditor().addMouseListener(this);

        return suppressPanel;
    }
    
    private javax.swing.JPanel createCommandPane() {
        java.awt.Dimension d = new java.awt.Dimension(50,25);
        
        javax.swing.JPanel commandPanel = new javax.swing.JPanel(
            new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 30, 10));
        
        // Each button's action command equals its label, and actionPerformed matches these exact
        // strings.
        commandPanel.add(createButton(">"));
        commandPanel.add(createButton("<"));
        commandPanel.add(createButton(">>"));
        commandPanel.add(createButton("<<"));
        
        return commandPanel;
    }
    
    private javax.swing.JButton createButton(String command) {
        javax.swing.JButton button = new javax.swing.JButton(command);
        button.addActionListener(this);
        button.setPreferredSize(new java.awt.Dimension(50, 25));
        button.setActionCommand(command);
        button.setMargin(new java.awt.Insets(5, 1, 5, 1));
        
        return button;
    }
    
    /**
     * Only the Hide list is written, under key and property2. The names porperty1 and property2
     * are both fired afterwards, even when the write failed.
     */
    public void store(String key, String porperty1, String property2) {
        try {
            prefs.setPropertyArray(key, property2, (String[])
                suppressList.getValue());
        }
        catch(Exception e) {
            SDebug.printStackTrace(e);
        }
        
        prefs.firePropertyChange(porperty1);
        prefs.firePropertyChange(property2);
    }
    
    /**
     * Rebuilds both lists. The stored Hide array goes into the Hide list. The filter's conditions,
     * minus any hidden ones and "???", go into the Show list.
     */
    public void load(String key, String property1, String property2) {
        try {
            String[] suppress = null;
            
            Vector hide = new Vector();
            
            suppress = prefs.getPropertyArray(
                                        key, property2, null);
        
            // A null array means nothing was stored, so the Hide list stays as it is and hide
            // stays empty.
            if (suppress != null) {
                // add properties to hide list
                loadData(suppress, 
                         (javax.swing.DefaultListModel)
                         suppressList.getEditor().
                         getModel());
                for (int i = 0; i < suppress.length; i++) {
                    hide.addElement(suppress[i]);
                }
            }
            
            
            String[] allCond = 
                new String[eventFilter.getConditions().size()];
            eventFilter.getConditions().toArray(allCond);
            
            Vector show = new Vector();
            // add the remaining to show list, make sure 
            // "???" is not present
            for (int i = 0; i < allCond.length; i++) {
                // For example, with conditions {"B", "A", "???", "C"} and stored {"C"}, Show
                // receives "A", "B" and Hide holds "C".
                if ((!hide.contains(allCond[i])) && 
                    (!allCond[i].equals("???"))) {
                    
                    show.addElement(allCond[i]);
                }
            }
            
            // fill the show list.
            String[] elems = new String[show.size()];
            show.copyInto(elems);
            
            // now load the list.
            loadData(elems, 
                     (javax.swing.DefaultListModel)
                     availList.getEditor().getModel());
        }
        catch(Exception e){
            SDebug.printStackTrace(e);
        }
    }
    
    /**
     * Moves only the selected entries. Each one goes in at index 0 and is removed from the source
     * list, and then the whole target list is rebuilt in sorted order.
     */
    protected void moveItem(ListPropertyEditor from, ListPropertyEditor to) {
        try{
            // get the stuff
            javax.swing.DefaultListModel fromModel = 
                (javax.swing.DefaultListModel)from.getEditor().getModel();
            javax.swing.DefaultListModel toModel = 
                (javax.swing.DefaultListModel)to.getEditor().getModel();
        
            // get the selected items.
            Object[] values = from.getEditor().getSelectedValues();
        
            // put the value in the toModel
            int valueLength = values.length;
            for(int i = 0; i < valueLength; i++) {
                // An entry already in the target is not added twice, but it is still removed from
                // the source.
                if(!toModel.contains(values[i]))
                    toModel.insertElementAt(values[i], 0);

                fromModel.removeElement(values[i]);
            }        
        
            // sort the list data add it back to the target control
            Object[] objs = toModel.toArray();
            String[] strObjs = new String[objs.length];
            System.arraycopy(objs, 0, strObjs, 0, objs.length);
        
            // The model is cleared before loadData, because loadData skips entries already present
            // and would otherwise keep the unsorted order.
            toModel.removeAllElements();
            loadData(strObjs, toModel);
        }
        catch(Exception ex) {
            KDebug.printStackTrace(ex);
        }
    }
    
    /**
     * Like moveItem, but takes every source entry whether or not it is selected, appends it, and
     * leaves the source list empty.
     */
    protected void moveAllItems(ListPropertyEditor from, ListPropertyEditor to) {
        try {
            // get the stuff
            javax.swing.DefaultListModel fromModel = 
                (javax.swing.DefaultListModel)from.getEditor().getModel();
            javax.swing.DefaultListModel toModel = 
                (javax.swing.DefaultListModel)to.getEditor().getModel();
        
            int valueLength = fromModel.size();
     
            // put the value in the toModel
            for(int i = 0; i < valueLength; i++) {
                Object obj = fromModel.getElementAt(i);
                
                if(!toModel.contains(obj))
                    toModel.addElement(obj);
            }    
        
            // Clearing happens after the loop. Removing entries inside it would shift indices
            // while valueLength stays fixed.
            fromModel.removeAllElements();
                
            // sort the item data and add it back to the target control
            Object[] objs = toModel.toArray();
            String[] strObjs = new String[objs.length];
            System.arraycopy(objs, 0, strObjs, 0, objs.length);
            
            toModel.removeAllElements();
            loadData(strObjs, toModel);
        }
        catch(Exception error) {
            SDebug.printStackTrace(error);
        }
    }
    
    /**
     * Sorts the input and appends each entry not already in the model. Existing entries keep their
     * place, so a full sort needs an empty model first.
     */
    private void loadData(String[] data, javax.swing.DefaultListModel listModel) {
        ArrayList arrData = doSort(data);
       
        int length = arrData.size();
        for(int i = 0; i < length; i++) {
            Object obj = arrData.get(i);
            
            if(!listModel.contains(obj))
                listModel.addElement(obj);
        }
    }
    
    /**
     * Returns the current Show entries as shown, stored or not.
     */
    public Object[] getSourceElements() {
        return ((javax.swing.DefaultListModel)(availList.
            getEditor().getModel())).toArray();
    }
    
    /**
     * Returns the current Hide entries, which createConditionMatcher in subclasses uses.
     */
    public Object[] getDestinationElements() {
        return ((javax.swing.DefaultListModel)(suppressList.
            getEditor().getModel())).toArray();
    }
    
    /**
     * Returns a new list sorted without regard to case; for example {"b", "A", "c"} becomes A, b,
     * c. If sorting throws, for example on a null entry, the trace is printed and the list comes
     * back in input order.
     */
    private  ArrayList doSort(String[] arr) {
        ArrayList columns  = new ArrayList();
       
        try {
            for (int i = 0; i < arr.length; i++) {
                columns.add(arr[i]);
            }
            
            Collections.sort(columns, String.CASE_INSENSITIVE_ORDER);
        }
        catch(Exception e) {
            KDebug.printStackTrace(e);
        }
        return columns;
    }

    /**
     * Any button press marks both lists dirty, even when nothing was selected or moved.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        Object src = e.getSource();
        
        if (src instanceof javax.swing.JButton) {
            javax.swing.JButton button = (javax.swing.JButton)src;
            
            if(button.getActionCommand().equals(">")) {
                // value is being moved from available list to selected list.
                moveItem(availList, suppressList);
            }
            else if(button.getActionCommand().equals("<")) {
                moveItem(suppressList, availList);
            }
            else if(button.getActionCommand().equals(">>")) {
                moveAllItems(availList, suppressList);
            }
            else if(button.getActionCommand().equals("<<")) {
                moveAllItems(suppressList, availList);
            }
            
            availList.setDirty(true);
            suppressList.setDirty(true);
        }
    }
    
    public void itemStateChanged(java.awt.event.ItemEvent itemevent){}
    public void mouseClicked(java.awt.event.MouseEvent mouseevent) {
        // Only double-clicks act; they move the selected entries of the clicked list to the other
        // list.
        if(mouseevent.getClickCount() == 2) {
            Object src = mouseevent.getSource();

            if(src == availList.getEditor()) {
                moveItem(availList, suppressList);
            }
            else if(src == suppressList.getEditor()) {
                moveItem(suppressList, availList);
            }
            availList.setDirty(true);
            suppressList.setDirty(true);
        }
    }
        
    /**
     * The listeners must be removed before the fields are set to null, since the removal goes
     * through the editors.
     */
    public void dispose() {
        availList.getEditor().
            removeMouseListener(FilterDualListPane.this);
        suppressList.getEditor().
            removeMouseListener(FilterDualListPane.this);
        availList = null;
        suppressList = null;
        removeAll();
    }
}
