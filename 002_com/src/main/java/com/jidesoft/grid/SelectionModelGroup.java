package com.jidesoft.grid;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A group of JTables. When a rectangular selection is made in one of those
 * JTables, other JTables' selection will be emptied. This is very useful when
 * the data being displayed in one table is displayed using other JTables which
 * appears to be a header or footer of the first table. In this case, we need
 * the selection on the any of those JTables represents the selection in the
 * whole group.
 */
public class SelectionModelGroup implements Serializable {
   /**
    * Models are stored in add order. A model that is both a TableSelectionModel and a
    * ListSelectionModel is stored once per interface.
    */
   protected List models = new Vector();
   private Object anchor;

   /**
    * TableSelectionListener, invoked when a new rectangular selection is made.
    */
   protected TableSelectionListener changeListener = new GroupChangeListener(this);

   /**
    * ListSelectionListener listens to the row or column selection and clears
    * the selection of the other models in the group. The anchor is a model
    * whose selection is never cleared this way.
    */
   protected ListSelectionListener selectionListener = new AnchorSelectionListener(this);

   /**
    * Clears the selection of every model in the group except the given one and
    * the anchor.
    *
    * @param testObj
    *           the model whose selection is kept
    */
   final void clearOthersSelection(Object testObj) {
      // The group's listeners are detached first. Otherwise each clearSelection below would fire
      // back into the group and start nested clearing passes. They are re-attached to every stored
      // model afterwards.
      removeListeners();

      for (Iterator iter = models.iterator(); iter.hasNext();) {
         Object model = iter.next();
         // Models are compared by identity, so only the exact source and the anchor instance keep
         // their selection.
         if (model != testObj && model != getAnchor()) {
            // A model may implement both interfaces, so both clears can run on it.
            if (model instanceof TableSelectionModel)
               ((TableSelectionModel) model).clearSelection();
            if (model instanceof ListSelectionModel)
               ((ListSelectionModel) model).clearSelection();
         }
      }
      addListeners();
   }

   private void removeListeners() {
      for (Iterator iter = models.iterator(); iter.hasNext();) {
         Object model = iter.next();
         if (model instanceof TableSelectionModel)
            ((TableSelectionModel) model).removeTableSelectionListener(changeListener);
         if (model instanceof ListSelectionModel)
            ((ListSelectionModel) model).removeListSelectionListener(selectionListener);
      }
   }

   private void addListeners() {
      for (Iterator iter = models.iterator(); iter.hasNext();) {
         Object model = iter.next();
         if (model instanceof TableSelectionModel)
            ((TableSelectionModel) model).addTableSelectionListener(changeListener);
         if (model instanceof ListSelectionModel)
            ((ListSelectionModel) model).addListSelectionListener(selectionListener);
      }
   }

   /**
    * Adds a SelectionModel into the group.
    * 
    * @param model
    *           the SelectionModel
    */
   public void add(Object model) {
      // Null is ignored. An object of neither type is not stored and gets no listener.
      if (model == null)
         return;
      else if (model instanceof TableSelectionModel) {
         models.add(model);
         ((TableSelectionModel) model).addTableSelectionListener(changeListener);
      }
      if (model instanceof ListSelectionModel) {
         models.add(model);
         ((ListSelectionModel) model).addListSelectionListener(selectionListener);
      }
   }

   /**
    * Removes the SelectionModel from the group.
    * 
    * @param model
    *           the SelectionModel
    */
   public void remove(Object model) {
      // List.remove drops the first stored entry that equals the model.
      if (model == null)
         return;
      else if (model instanceof TableSelectionModel) {
         models.remove(model);
         ((TableSelectionModel) model).removeTableSelectionListener(changeListener);
      }
      if (model instanceof ListSelectionModel) {
         models.remove(model);
         ((ListSelectionModel) model).removeListSelectionListener(selectionListener);
      }
   }

   /**
    * Gets the current anchor.
    * 
    * @return the current anchor.
    */
   public Object getAnchor() {
      return anchor;
   }

   /**
    * Sets the new anchor.
    * 
    * @param anchor
    *           the new anchor.
    */
   public void setAnchor(Object anchor) {
      // The anchor does not have to be in the group. It only exempts that instance from clearing.
      this.anchor = anchor;
   }

}
