/*
 * Listener that makes one settled selection in a ListSelectionModelGroup clear the selection of
 * every other model in the group's _models.
 */
package com.jidesoft.grid;

import java.util.Iterator;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionModelGroup$1
    implements ListSelectionListener
{

    ListSelectionModelGroup$1(ListSelectionModelGroup listselectionmodelgroup)
    {
        this$0 = listselectionmodelgroup;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if(!e.getValueIsAdjusting())
        {
            if(e.getSource() instanceof ListSelectionModel)
            {
                ListSelectionModel selectionModel = (ListSelectionModel)e.getSource();
                int index = selectionModel.getAnchorSelectionIndex();
                // An anchor of -1 or an unselected anchor means nothing new was chosen, so no
                // model is cleared; this also stops clearing from re-triggering itself.
                if(index == -1 || !selectionModel.isSelectedIndex(index))
                    return;
            }
            for(Iterator iterator = this$0._models.iterator(); iterator.hasNext();)
            {
                ListSelectionModel _model = (ListSelectionModel)iterator.next();
                // Compared by identity, so only the source keeps its selection.
                if(_model != e.getSource())
                    _model.clearSelection();
            }

        }
    }

    final ListSelectionModelGroup this$0;
}
