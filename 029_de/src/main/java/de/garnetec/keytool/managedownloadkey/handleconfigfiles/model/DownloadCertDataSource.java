/*
 * Feeds a single report row to JasperReports: next() grants exactly one row, and getFieldValue
 * looks up each field by its name in the given table.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model;

import java.util.Hashtable;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class DownloadCertDataSource
  implements JRDataSource
{
  private Hashtable dataTable;
  private int rowIndex = -1;

  public DownloadCertDataSource(Hashtable input) {

    this.dataTable = input;
  }

  public Object getFieldValue(JRField field) throws JRException
  {
    Object value = null;

    String fieldName = field.getName();
    value = this.dataTable.get(fieldName);
    // A missing entry yields an empty String instead of null.
    if (value == null)
      value = new String();
    return value;
  }

  public boolean next() throws JRException
  {
    boolean ret = true;
    // rowIndex starts at -1, so the first call reaches 0 and returns true; every later call
    // returns false.
    rowIndex += 1;
    if (rowIndex > 0)
      ret = false;
    return ret;
  }
}
