/*
 * Builds table columns for alarm rows: getColumnByName returns, for one of the COL_ constants, an
 * anonymous Column that is both the cell renderer and the sort comparator for one field of a
 * CrsAlarm. Each Column is a JLabel that colors itself by the alarm's severity class, takes its
 * text from getColumnValue, and orders two alarms through cmpValue. The shared base supplies
 * width, alignment and the compare wrapper. A new column only has to supply its name, value class,
 * value and comparison, and overrides width or alignment where the default does not fit.
 */
package sellatix.cms.ui.network;

import sellatix.util.gui.row.ColumnRenderer;

import com.cisco.crs.model.CrsAlarm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

class CrsAlarmColumnFactory {

    public static final String COL_EVTID = "EvtID";
    public static final String COL_SRCID = "Source ID";
    public static final String COL_TIMESTAMP = "TimeStamp";
    public static final String COL_CATEGORY = "Category";
    public static final String COL_GROUP = "Group";
    public static final String COL_CODE = "Code";
    public static final String COL_SEVERITY = "Severity";
    public static final String COL_ADMIN = "Admin";
    public static final String COL_ADDITIONALTEXT = "Additional Text";
    
    /**
     * One border instance is shared by every column label, giving 2 pixels of padding on the left
     * and right and none above or below.
     */
    private static EmptyBorder emptyBorder = new EmptyBorder(0, 2, 0, 2);

    private CrsAlarmColumnFactory() {
    }

    /**
     * Base for all columns; the same label is returned for every cell it renders, so any state set
     * on it in one call persists into the next.
     */
    private static abstract class Column extends JLabel
        implements sellatix.util.gui.row.ColumnRenderer {
       
        
        /**
         * getDefaultWidth is called here while the anonymous subclass is still being constructed,
         * so overrides must return a value that does not depend on subclass fields; the height is
         * fixed at 20 pixels.
         */
        public Column() {
            setOpaque(true);
            setFont(getFont().deriveFont(Font.PLAIN));
            setBorder(emptyBorder);
            setSize(getDefaultWidth(), 20);
        }

        /**
         * @see sellatix.util.gui.row.ColumnRenderer#getName()
         */
        public abstract String getName();

        /**
         * Used for the initial size; the EvtID, TimeStamp, Severity, Admin and Additional Text
         * columns override it with 35, 150, 64, 60 and 800.
         */
        public int getDefaultWidth() {
            return 96;
        }

        /**
         * Drives both the text position and the horizontal alignment set in the renderer; only the
         * Additional Text column returns LEFT instead of CENTER.
         */
        public int getTextAlignment() {
            return SwingConstants.CENTER;
        }

        public int getAlignment() {
            return SwingConstants.LEFT;
        }

        /**
         * Each subclass returns the type its getColumnValue produces, for example Integer for
         * EvtID and Date for TimeStamp.
         */
        abstract Class getColumnClass();

        abstract Object getColumnValue(CrsAlarm alm);

        /**
         * Returns a negative, zero or positive value as the first alarm sorts before, equal to or
         * after the second on this column's field.
         */
        abstract int cmpValue(CrsAlarm alm1, CrsAlarm alm2);

        /**
         * @see sellatix.util.gui.row.ColumnRenderer#compareColumn(java.lang.Object,
         *      java.lang.Object, int)
         */
        public int compareColumn(Object obj1, Object obj2, int column) {
            // Two alarms are compared by cmpValue; an alarm against any other object gives -1, so
            // the alarm sorts first, and a non-alarm first argument gives 1 whatever the second
            // is; the column index is ignored.
            if (obj1 instanceof CrsAlarm) {
                if (obj2 instanceof CrsAlarm) {
                    return cmpValue((CrsAlarm) obj1, (CrsAlarm) obj2);
                } else {
                    return -1;
                }
            } else {
                return 1;
            }
        }

        public boolean isResizable() {
            return true;
        }

        /**
         * @see sellatix.util.gui.row.ColumnRenderer#getTableCellRendererComponent(
         *      javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // The cell value must be the CrsAlarm itself, not the field value, or this cast fails.
            CrsAlarm alm = (CrsAlarm) value;
            // Critical is white on red, major black on orange, minor black on yellow and info
            // black on white; an alarm in any other severity class keeps the colors this label was
            // given for the previous cell.
            if (alm.getSeverityClass() == CrsAlarm.SeverityClass.CRITICAL) {
                setBackground(Color.red);
                setForeground(Color.white);
            } else if (alm.getSeverityClass() == CrsAlarm.SeverityClass.MAJOR) {
                setBackground(Color.orange);
                setForeground(Color.black);
            } else if (alm.getSeverityClass() == CrsAlarm.SeverityClass.MINOR) {
                setBackground(Color.yellow);
                setForeground(Color.black);
            } else if (alm.getSeverityClass() == CrsAlarm.SeverityClass.INFO) {
                setBackground(Color.white);
                setForeground(Color.black);
            }
            // getColumnValue picks the field, so the same colored label shows a different part of
            // the alarm in each column.
            setText(getColumnValue(alm).toString());
            setHorizontalTextPosition(getTextAlignment());
            setHorizontalAlignment(getTextAlignment());
            return this;
        }
    }

    /**
     * Matches name by reference with ==, so it recognizes only the COL_ constants themselves or
     * identical interned strings; each call builds a fresh Column.
     */
    public static ColumnRenderer getColumnByName(String name) {
        if (name == COL_EVTID) {
            return new Column() {
                public String getName() {
                    return COL_EVTID;
                }

                Class getColumnClass() {
                    return Integer.class;
                }

                Object getColumnValue(CrsAlarm alm) {
                    return new Integer(alm.getEventId());
                }

                // Compares the integers directly rather than subtracting them: event ids 3 and 7
                // give -1, 7 and 3 give 1, and equal ids give 0.
                int cmpValue(CrsAlarm alm1, CrsAlarm alm2) {
                    return (alm1.getEventId() < alm2.getEventId()) ? -1 : (alm1.getEventId() > alm2
                            .getEventId() ? 1 : 0);
                }

                public int getDefaultWidth() {
                    return 35;
                }
            };
        }
        if (name == COL_SRCID) {
            return new Column() {
                public String getName() {
                    return COL_SRCID;
                }

                Class getColumnClass() {
                    return String.class;
                }

                Object getColumnValue(CrsAlarm alm) {
                    return alm.getSourceId();
                }

                int cmpValue(CrsAlarm alm1, CrsAlarm alm2) {
                    // String compareTo orders by character code, so the order is case-sensitive
                    // and "Z" sorts before "a".
                    return alm1.getSourceId().compareTo(alm2.getSourceId());
                }
            };
        }
        if (name == COL_TIMESTAMP) {
            return new Column() {
                public String getName() {
                    return COL_TIMESTAMP;
                }

                Class getColumnClass() {
                    return Date.class;
                }

                Object getColumnValue(CrsAlarm alm) {
                    // The long timestamp is wrapped in a Date only for display, and the cell text
                    // comes from Date.toString.
                    return new Date(alm.getTimeStamp());
                }

                // Sorting uses the raw long values, so the order is chronological rather than by
                // the displayed text.
                int cmpValue(CrsAlarm alm1, CrsAlarm alm2) {
                	long alm1t = alm1.getTimeStamp();
                    long alm2t = alm2.getTimeStamp();
                    return (alm1t < alm2t) ? -1 : (alm1t > alm2t ? 1 : 0);
                }

                public int getDefaultWidth() {
                    return 150;
                }
            };
        }
        if (name == COL_CATEGORY) {
            return new Column() {
                public String getName() {
                    return COL_CATEGORY;
                }

                Class getColumnClass() {
                    return String.class;
                }

                Object getColumnValue(CrsAlarm alm) {
                    return alm.getCategory();
                }

                int cmpValue(CrsAlarm alm1, CrsAlarm alm2) {
                    return alm1.getCategory().compareTo(alm2.getCategory());
                }
            };
        }
        if (name == COL_GROUP) {
            return new Column() {
                public String getName() {
                    return COL_GROUP;
                }

                Class getColumnClass() {
                    return String.class;
                }

                Object getColumnValue(CrsAlarm alm) {
                    return alm.getGroup();
                }

                int cmpValue(CrsAlarm alm1, CrsAlarm alm2) {
                	return alm1.getGroup().compareTo(alm2.getGroup());
                }
            };
        }
        if (name == COL_CODE) {
            return new Column() {
                public String getName() {
                    return COL_CODE;
                }

                Class getColumnClass() {
                    return String.class;
                }

                Object getColumnValue(CrsAlarm alm) {
                    return alm.getCode();
                }

                int cmpValue(CrsAlarm alm1, CrsAlarm alm2) {
                	return alm1.getCode().compareTo(alm2.getCode());
                }
            };
        }
        if (name == COL_SEVERITY) {
            return new Column() {
                public String getName() {
                    return COL_SEVERITY;
                }

                Class getColumnClass() {
                    return String.class;
                }

                Object getColumnValue(CrsAlarm alm) {
                    return alm.getSeverity();
                }

                int cmpValue(CrsAlarm alm1, CrsAlarm alm2) {
                    // Ordered by the compareTo of the getSeverity values, independent of the
                    // severity class that chooses the row colors.
                    return alm1.getSeverity().compareTo(alm2.getSeverity());
                }
                
                public int getDefaultWidth() {
                    return 64;
                }
            };
        }
        if (name == COL_ADMIN) {
            return new Column() {
                public String getName() {
                    return COL_ADMIN;
                }

                Class getColumnClass() {
                    return Boolean.class;
                }

                Object getColumnValue(CrsAlarm alm) {
                    return new Boolean(alm.isAdmin());
                }

                int cmpValue(CrsAlarm alm1, CrsAlarm alm2) {
                	boolean b1 = alm1.isAdmin();
                    boolean b2 = alm2.isAdmin();
                    // false sorts before true: alarms with isAdmin false and true give -1, and the
                    // reverse gives 1.
                    return (b1 == b2) ? 0 : (b1 ? 1 : -1);
                }
                
                public int getDefaultWidth() {
                    return 60;
                }
            };
        }
        if (name == COL_ADDITIONALTEXT) {
            return new Column() {
                public String getName() {
                    return COL_ADDITIONALTEXT;
                }

                Class getColumnClass() {
                    return String.class;
                }

                Object getColumnValue(CrsAlarm alm) {
                    return alm.getAdditionalText();
                }

                int cmpValue(CrsAlarm alm1, CrsAlarm alm2) {
                    return alm1.getAdditionalText().compareTo(alm2.getAdditionalText());
                }
                
                // The free-text column is the widest and is left aligned, so long text starts at
                // the left edge.
                public int getDefaultWidth() {
                    return 800;
                }

                @Override
                public int getTextAlignment() {
                    return SwingConstants.LEFT;
                }
            };
        }
        // Any other name yields null, so callers must pass a known constant or check the result.
        return null;
    }
}
