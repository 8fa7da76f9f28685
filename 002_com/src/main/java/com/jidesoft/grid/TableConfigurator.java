package com.jidesoft.grid;

import javax.swing.JTable;

/**
 * Configures a table.
 */
public interface TableConfigurator
{
  /**
   * Configures the given table.
   * 
   * @param table the table to configure
   */
  public void configure(JTable table);
}
