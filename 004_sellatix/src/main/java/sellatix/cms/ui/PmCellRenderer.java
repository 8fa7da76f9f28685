package sellatix.cms.ui;

import sellatix.cms.model.IPmStat;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Method;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Base class to format the cells holding PM data.
 */
public class PmCellRenderer extends JLabel implements TableCellRenderer
{
    // location of text inside cell
    protected static final int ALIGN = JLabel.RIGHT;

    // Types of appearance
    private int _current;
    /**
     * Last text handed to setText; setter calls are skipped when the new text matches it.
     */
    private String _text;

    public PmCellRenderer()
    {
        setOpaque(true);
        setHorizontalTextPosition(ALIGN);
        setHorizontalAlignment(ALIGN);
        _current = 0;
        // Starting text that no real value is expected to equal, so the first setup call always
        // sets the label text.
        _text = "_~^~_"; // random string

    } // cnstr()


    /**
     *  Set up the cell for valid data to be displayed.
     */
    protected void setupValid(String str)
    {
        // _current records the last look applied: 0 none yet, 1 valid, 2 invalid, 3 no data.
        // Colour and tooltip change only when it differs.
        if (_current != 1) {
            setBackground(Color.white);
            setToolTipText("White cells contain valid data");
            _current = 1;
        }
        if (!_text.equals(str)) {
            setText(str);
            _text = str;
        }

    } // setupValid()


    /**
     *  Set up the cell for invalid data to be displayed.
     */
    protected void setupInvalid(String str)
    {
        if (_current != 2) {
            setBackground(Color.yellow);
            setToolTipText("Yellow cells contain invalid data");
            _current = 2;
        }
        if (!_text.equals(str)) {
            setText(str);
            _text = str;
        }

    } // setupInvalid()


    /**
     *  Setup the cell if no data is displayed.
     */
    protected void setupNoData()
    {
        if (_current != 3) {
            setBackground(Color.white);
            setToolTipText("No data available");
            _current = 3;
        }
        if (!_text.equals("")) {
            setText("");
            _text = "";
        }

    } // setupNoData()


    /**
     * Sets up the contents of a cell.
     * This is public and implements the TableCellRenderer interface.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                              boolean isSelected,
                                                              boolean hasFocus,
                                                              int row,
                                                              int column)
    {
        if (value != null) {
            // deal with IPmStat data
            if (value instanceof IPmStat) {
                IPmStat stat = (IPmStat) value;
                // Determine if there exists a custom implementation of
                // toString() for this stat. If so, use that implementation
                // to customize the string value for display.
                // Else, simply format the stat value as an int, using the
                // default locale.
                boolean hasCustomToString = false;
                // Walks up from the stat's class and stops before Object, so Object's own toString
                // never counts as custom.
                for (Class theClass = stat.getClass(); theClass != null && theClass.getSuperclass() != null; theClass = theClass.getSuperclass()) {
                    Method meths[] = theClass.getDeclaredMethods();
                    for (int i = 0; i < meths.length; i++) {
                        if (meths[i].getName().equals("toString")) {
                            hasCustomToString = true;
                            break;
                        }
                    }
                    if (hasCustomToString)
                        break;
                }
                String valStr;
                if (hasCustomToString)
                    valStr = stat.toString();
                else
                    valStr = NumberFormat.getInstance().format(stat.getCnt());

                // A count of -1 means no data; it wins over the valid flag and leaves the cell
                // blank.
                if (stat.getCnt() == -1)
                    setupNoData();

                else if (!stat.getValid())
                    setupInvalid(valStr);

                else
                    setupValid(valStr);

            // deal with Integer data
            } else if (value instanceof Integer) {
                int intval = ((Integer) value).intValue();
                setupValid(NumberFormat.getInstance().format(intval));

            // deal with String data
            } else if (value instanceof String) {
                // An empty string shows as no data; any other string is shown in the invalid
                // style.
                if (value.toString().equals(""))
                    setupNoData();
                else
                    setupInvalid(value.toString());

            // deal with unknown data
            } else {
                // Unknown value types show their class name in the invalid style.
                setupInvalid(value.getClass().getName());
            }

        } else {
            setupNoData();
        }

        // The same label instance is returned for every cell, which is why the setup methods track
        // state in fields.
        return this;

    } // getTableCellRendererComponent()

} // class PmCellRenderer
