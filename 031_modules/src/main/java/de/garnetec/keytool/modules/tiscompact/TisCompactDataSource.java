/*
 * Feeds a JasperReports report from one flat Hashtable. A field is looked up first by its plain
 * name, as a report-wide value, then by its name plus the current row number. The row count comes
 * from the "Row.length" entry.
 */
package de.garnetec.keytool.modules.tiscompact;

import java.util.Hashtable;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class TisCompactDataSource implements JRDataSource 
{

    private Hashtable values;
    /**
     * Starts at -1, so the first call to next moves to row 0 before any field is read.
     */
    private int rowIndex = -1;
    
    /**
     * @param input
     */
    public TisCompactDataSource(Hashtable input) 
    {
        values = input;
    }

    /**
     * Returns the value of the field.
     */
    public Object getFieldValue(JRField field) throws JRException 
    {
        Object value = null;
        String fieldName = field.getName();
        value = values.get(fieldName);

        if(value == null) 
        {
            // Per-row values use keys with the row number appended. For example, field "Date" in
            // row 2 reads key "Date2".
            value = values.get(fieldName + rowIndex);
            if(value == null) 
            {
                // A value missing under both keys yields an empty string rather than null.
                return new String();
            }
        }

        return value;
    }

    /**
     * Determines whether there is a next item.
     */
    public boolean next() throws JRException 
    {
        boolean ret = true;
        rowIndex++;

        // Row 0 is always reported as present without reading "Row.length". From the second call
        // on, "Row.length" must exist and be numeric. With "3", next returns true for rows 0, 1
        // and 2, and false at 3.
        if(rowIndex > 0)
        {
            String rowLength = values.get("Row.length").toString();
            ret = rowIndex < Integer.parseInt(rowLength);
        }

        return ret;
    }
}
