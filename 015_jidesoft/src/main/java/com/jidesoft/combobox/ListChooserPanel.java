/*
 * Popup panel that shows the items of a combo box model as a single-selection list of strings and
 * turns the user's pick back into a value. When the list is built, each item is converted to text
 * with ObjectConverterManager under valueClass. A mouse release or Enter parses the selected text
 * back with the same class and hands the result to setSelectedObject. Item events reaching
 * itemStateChanged select or clear the matching row, so both conversions must round-trip for the
 * list and the selection to agree.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class ListChooserPanel extends PopupPanel implements ItemListener {
   private Color background;
   private Color foreground;
   private Border border;
   /**
    * Holds the converted strings, not the model's objects, and is built once in createList.
    */
   private JList list;
   /**
    * Source items, read only when createList builds the list, so later changes to the model do not
    * show up in the list.
    */
   private ComboBoxModel model;
   private Class valueClass;
   /**
    * Stays 0 until setMaximumRowCount is called, even though the list starts by showing every row.
    */
   private int maximumRowCount;
   private ListCellRenderer renderer;
   // cached java.lang.String class, used as the initial value class
   static Class stringClass;

   public ListChooserPanel(Object[] items, Class valueClass) {
      this.background = UIManager.getColor("controlLtHighlight");
      this.foreground = UIManager.getColor("textText");
      this.border = BorderFactory.createEmptyBorder(0, 0, 0, 0);
      this.valueClass = stringClass == null ? (stringClass = ListChooserPanel.classForName("java.lang.String")) : stringClass;
      this.model = new DefaultComboBoxModel(items);
      this.valueClass = valueClass;
      this.initComponents();
   }

   public ListChooserPanel(Vector items, Class valueClass) {
      this.background = UIManager.getColor("controlLtHighlight");
      this.foreground = UIManager.getColor("textText");
      this.border = BorderFactory.createEmptyBorder(0, 0, 0, 0);
      this.valueClass = stringClass == null ? (stringClass = ListChooserPanel.classForName("java.lang.String")) : stringClass;
      this.model = new DefaultComboBoxModel(items);
      this.valueClass = valueClass;
      this.initComponents();
   }

   public ListChooserPanel(ComboBoxModel model, Class valueClass) {
      this.background = UIManager.getColor("controlLtHighlight");
      this.foreground = UIManager.getColor("textText");
      this.border = BorderFactory.createEmptyBorder(0, 0, 0, 0);
      this.valueClass = stringClass == null ? (stringClass = ListChooserPanel.classForName("java.lang.String")) : stringClass;
      this.model = model;
      this.valueClass = valueClass;
      this.initComponents();
   }

   /**
    * Called from every constructor after model and valueClass are set, because createList reads
    * both; the list must exist before it becomes the default focus component.
    */
   protected void initComponents() {
      this.setLayout(new BorderLayout());
      this.setBorder(this.border);
      this.setBackground(this.background);
      this.setForeground(this.foreground);
      JComponent list = this.createList();
      this.add(list, "Center");
      this.addItemListener(this);
      this.setDefaultFocusComponent(this.list);
   }

   /**
    * Copies the model into strings, wires mouse and Enter selection, and returns the list inside a
    * borderless scroll pane rather than the bare list.
    */
   protected JComponent createList() {
      Vector data = new Vector();

      for(int i = 0; i < this.model.getSize(); ++i) {
         Object value = this.model.getElementAt(i);
         // Every item converts by valueClass, so the strings match itemStateChanged and
         // fromString.
         data.add(ObjectConverterManager.toString(value, this.valueClass));
      }

      this.list = new JList(new DefaultComboBoxModel(data));
      if (this.getRenderer() != null) {
         this.list.setCellRenderer(this.getRenderer());
      }

      // At most one string is selected.
      this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Shows every row at first: a model with 8 items gives 8 visible rows until
      // setMaximumRowCount lowers it.
      this.list.setVisibleRowCount(this.list.getModel().getSize());
      MouseAdapter listener = new MouseAdapter() {
         // Commits on release, after the press has already updated the list selection, so the
         // chosen string is parsed back to valueClass before it reaches setSelectedObject.
         public void mouseReleased(MouseEvent e) {
            String string = (String)ListChooserPanel.getList(ListChooserPanel.this).getSelectedValue();
            ListChooserPanel.this.setSelectedObject(ObjectConverterManager.fromString(string, ListChooserPanel.getValueClass(ListChooserPanel.this)));
         }
      };
      this.list.addMouseListener(listener);
      this.installEnterKeyAction();
      JScrollPane scrollPane = new JScrollPane(this.list);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      return scrollPane;
   }

   /**
    * Enter commits the highlighted row the same way a mouse release does, so arrow-key navigation
    * followed by Enter picks a value.
    */
   private void installEnterKeyAction() {
      AbstractAction enterAction = new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            String string = (String)ListChooserPanel.getList(ListChooserPanel.this).getSelectedValue();
            ListChooserPanel.this.setSelectedObject(ObjectConverterManager.fromString(string, ListChooserPanel.getValueClass(ListChooserPanel.this)));
         }
      };
      // Fires while the list or a child has focus.
      this.list.registerKeyboardAction(enterAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   }

   public boolean stretchToFit() {
      return true;
   }

   public void itemStateChanged(ItemEvent e) {
      // The item is matched by its converted string, so it must
      // equal an entry built in createList.
      if (e.getStateChange() == ItemEvent.SELECTED) {
         String value = ObjectConverterManager.toString(e.getItem(), this.valueClass);
         // Passing true scrolls the matched row into view.
         this.list.setSelectedValue(value, true);
      } else if (e.getStateChange() == ItemEvent.DESELECTED) {
         this.list.setSelectedIndex(-1);
      }

   }

   /**
    * Replaces the initial all-rows height: with 8 items, setMaximumRowCount(5) shows 5 rows and
    * scrolls the rest, and the first call fires maximumRowCount with old value 0 and new value 5.
    */
   public void setMaximumRowCount(int maximumRowCount) {
      int oldValue = this.maximumRowCount;
      this.maximumRowCount = maximumRowCount;
      this.list.setVisibleRowCount(this.maximumRowCount);
      this.firePropertyChange("maximumRowCount", oldValue, this.maximumRowCount);
   }

   public ListCellRenderer getRenderer() {
      return this.renderer;
   }

   /**
    * A null renderer is stored, but the list keeps its current renderer.
    */
   public void setRenderer(ListCellRenderer renderer) {
      this.renderer = renderer;
      if (this.getRenderer() != null) {
         this.list.setCellRenderer(this.getRenderer());
      }

   }

   /**
    * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError so the lookup
    * can sit inside the constructors' field expressions.
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Static accessors that the anonymous mouse and Enter handlers use to reach list and
    * valueClass.
    */
   static JList getList(ListChooserPanel panel) {
      return panel.list;
   }

   static Class getValueClass(ListChooserPanel panel) {
      return panel.valueClass;
   }
}
