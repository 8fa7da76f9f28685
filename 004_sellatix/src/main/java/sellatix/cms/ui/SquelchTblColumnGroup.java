package sellatix.cms.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A titled group of squelch table columns (or of nested groups), painted as one header cell above
 * the columns it spans.
 */
public class SquelchTblColumnGroup {
    protected TableCellRenderer renderer;
    protected Vector v = new Vector();
    protected String text;
    protected int margin = 0;

    public SquelchTblColumnGroup(String text) {
        this.text = text;
        renderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                JTableHeader header = table.getTableHeader();
                if (header != null) {
                    setForeground(header.getForeground());
                    setBackground(header.getBackground());
                    setFont(header.getFont());
                }
                setHorizontalAlignment(SwingConstants.CENTER);
                setText(value == null ? "" : value.toString());
                setBorder(UIManager.getBorder("TableHeader.cellBorder"));
                return this;
            }
        };
    }

    /** Adds a TableColumn or a nested SquelchTblColumnGroup. */
    public void add(Object obj) {
        if (obj == null) {
            return;
        }
        v.addElement(obj);
    }

    /**
     * Returns the path of groups from this one down to the given column, or null if the column is
     * not under this group.
     */
    public Vector getColumnGroups(TableColumn c, Vector g) {
        g.addElement(this);
        if (v.contains(c)) {
            return g;
        }
        Iterator it = v.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof SquelchTblColumnGroup) {
                Vector groups = ((SquelchTblColumnGroup) obj).getColumnGroups(c, (Vector) g.clone());
                if (groups != null) {
                    return groups;
                }
            }
        }
        return null;
    }

    public TableCellRenderer getHeaderRenderer() {
        return renderer;
    }

    public Object getHeaderValue() {
        return text;
    }

    /** Height of the group's title, width of all columns under it. */
    public Dimension getSize(JTable table) {
        Component comp = renderer.getTableCellRendererComponent(table, getHeaderValue(), false,
                false, -1, -1);
        int height = comp.getPreferredSize().height;
        int width = 0;
        Iterator it = v.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof TableColumn) {
                width += ((TableColumn) obj).getWidth();
                width += margin;
            } else {
                width += ((SquelchTblColumnGroup) obj).getSize(table).width;
            }
        }
        return new Dimension(width, height);
    }

    public void setColumnMargin(int margin) {
        this.margin = margin;
        Iterator it = v.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof SquelchTblColumnGroup) {
                ((SquelchTblColumnGroup) obj).setColumnMargin(margin);
            }
        }
    }
}
