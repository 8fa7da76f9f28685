/*
 * Joins the Observer and PropertyInfo contracts into one type without adding members.
 */
package com.jidesoft.grid;

public interface CellStyle2 extends Observer, PropertyInfo {
}
