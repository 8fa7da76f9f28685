/*
 * Provides the row table model for the circuits tab, and lets the user switch the spans column
 * between a narrow count view and a wide detail view from the header popup menu. The choice is
 * stored in preferences under PREF_PATH and PREF_SPAN_DET and read back when the model is built.
 * On a toggle the TableColumn is swapped in place, the choice is pushed into every column renderer
 * and saved, and a data change is fired so the cells redraw.
 */
package sellatix.cms.ui.circuits;

import sellatix.util.Preferences;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.RowDataSource;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;

public class CircuitsTableModel
    extends SortableRowTableModel
    implements ItemListener {
  private static final String SPAN_DET = "Span Details";
  private static final String SPAN_TITLE = "# of Spans";
  /**
   * Header of the detailed span column; SPAN_TITLE heads the count column. The two widths are the
   * preferred widths each column gets when it is swapped in.
   */
  private static final String DET_SPAN_TITLE = "Spans";
  private static final int SPAN_WIDTH = 80;
  private static final int DET_SPAN_WIDTH = 400;
  static final String PREF_PATH = "ctc.circuits";
  static final String PREF_SPAN_DET = "span_det";

  private Preferences prefs = Preferences.instance();
  private boolean spanDetailsSelected = false;
  private JCheckBoxMenuItem spanDetailsCB = new JCheckBoxMenuItem(SPAN_DET);
  private JPanel spanDetPanel = new JPanel();

  public CircuitsTableModel(RowDataSource source, ColumnRenderer[] colRenderers,
                            Class rowClass) {
    super(source, colRenderers, rowClass);
    setSpanDetails();
  }

  public CircuitsTableModel(RowDataSource source, ColumnRenderer[] colRenderers,
                            Class rowClass, int[] minWidths,
                            boolean relativeMinWidths[]) {
    super(source, colRenderers, rowClass, minWidths, relativeMinWidths);
    setSpanDetails();
  }

  //read the preference to use span details on circuits tab
  private void setSpanDetails() {
    spanDetailsSelected = prefs.getBoolean(PREF_PATH, PREF_SPAN_DET, false);
    // Registers a minimum width for the detail title so setNewSpanColumn can read it when
    // switching to details; without this entry the Integer cast there would fail on null.
    super.minColumsWidthsMap.put(DET_SPAN_TITLE, new Integer(DET_SPAN_WIDTH));
    // When the stored preference is off, nothing is pushed to the renderers and no change event is
    // fired.
    if (spanDetailsSelected) {
      setSpanDetails(spanDetailsSelected);
      this.fireTableDataChanged();
    }
  }

  /**
   * Inserts the checkbox at the top of the popup only when the click falls on one of the two span
   * columns, and removes it for any other column; its check state shows which of the two titles
   * the clicked column has.
   */
  protected void showPopup(MouseEvent e) {
    int column = super.colModel.getColumnIndexAtX(e.getX());
    int index = popup.getComponentIndex(spanDetailsCB);
    // getComponentIndex returns -1 when the checkbox is not on the menu.
    if (index != -1) { //if it already exists
      if (table.getColumnName(column) != SPAN_TITLE &&
          table.getColumnName(column) != DET_SPAN_TITLE) {
        popup.remove(index);
      }
    }
    else {
      if (table.getColumnName(column) == SPAN_TITLE ||
          table.getColumnName(column) == DET_SPAN_TITLE) {
        popup.insert(spanDetailsCB, 0);

        prefs.getBoolean(PREF_PATH, PREF_SPAN_DET, true);
        if (table.getColumnName(column)
            == DET_SPAN_TITLE) {
          spanDetailsCB.setSelected(true);
        }
        else {
          spanDetailsCB.setSelected(false);
        }
        // Removed before adding so this listener is registered only once, however often the item
        // is put back on the menu.
        spanDetailsCB.removeItemListener(this);
        spanDetailsCB.addItemListener(this);
      }
    }
    super.showPopup(e);
  }

  /**
   * Deselecting turns the detail column back into the count column, and selecting does the
   * reverse. The column is swapped first, then the renderers, preference and flag are updated, and
   * the change event comes last so the redraw sees the new state.
   */
  public void itemStateChanged(ItemEvent e) {
    Object source = e.getItemSelectable();

    if (source == spanDetailsCB) {
      if (e.getStateChange() == ItemEvent.DESELECTED) {
        // The first argument names the column now shown, and the second names the title it is
        // replaced with.
        setNewSpanColumn(DET_SPAN_TITLE, SPAN_TITLE, SPAN_WIDTH);
        setSpanDetails(false);
        prefs.setBoolean(PREF_PATH, PREF_SPAN_DET, false);
        spanDetailsSelected = false;
      }
      else {
        setNewSpanColumn(SPAN_TITLE, DET_SPAN_TITLE, DET_SPAN_WIDTH);
        setSpanDetails(true);
        prefs.setBoolean(PREF_PATH, PREF_SPAN_DET, true);
        spanDetailsSelected = true;
      }
      this.fireTableDataChanged();
    }
  }

  /**
   * Replaces the column titled newColumn with a new TableColumn that has the same model index,
   * cell renderer and editor, the title oldColumn and the given width, and then restores its
   * screen position. For example, when details are selected, "# of Spans" at view index 3 is
   * removed, "Spans" at width 400 is appended, and it is moved back to index 3.
   */
  private void setNewSpanColumn(String newColumn, String oldColumn, int width) {
    int columnIndexSrc = colModel.getColumnIndex(newColumn);
    TableColumn removeThis = colModel.getColumn(columnIndexSrc);
    TableColumn detSpanCol = new TableColumn(removeThis.getModelIndex(), width,
        removeThis.getCellRenderer(), removeThis.getCellEditor());
    detSpanCol.setHeaderValue(oldColumn);
    TableHdrRenderer renderer = new TableHdrRenderer();
    renderer.setHorizontalTextPosition(SwingConstants.LEFT);
    renderer.setBorder( (Border) UIManager.get("TableHeader.cellBorder")); //NOI18N
    renderer.setHorizontalAlignment(SwingConstants.CENTER);
    renderer.setOpaque(true);
    renderer.setBackground( (Color) UIManager.get("TableHeader.background")); //NOI18N
    detSpanCol.setHeaderRenderer(renderer);
    // The minimum width is looked up by the new title, so each title needs an entry in
    // minColumsWidthsMap.
    detSpanCol.setMinWidth(((Integer)minColumsWidthsMap.get(oldColumn)).intValue());
    colModel.removeColumn(removeThis);
    colModel.addColumn(detSpanCol);
    // After the remove and add, the new column sits last; moving it to the old index keeps the
    // column order the user saw.
    int columnIndexDest = colModel.getColumnIndex(oldColumn);
    colModel.moveColumn(columnIndexDest, columnIndexSrc);
  }

  public boolean spanDetailsOn() {
    return this.spanDetailsSelected;
  }

  //turns span details on or off
  public void setSpanDetails(boolean spanDetailsOn) {
    // Every renderer must be a CircuitColumnRenderer, or the cast throws ClassCastException.
    for (int i = 0; i < super.colRenderers.length; i++) {
      ( (CircuitColumnRenderer)super.colRenderers[i]).setSpanDetailsOn(
          spanDetailsOn);
    }
  }
}
