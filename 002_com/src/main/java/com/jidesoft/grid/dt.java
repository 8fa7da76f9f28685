/*
 * Extends TableModel with per-row checks, per-column filters of type com.jidesoft.f.l, per-column
 * value arrays built with a Comparator, cP keys, per-column icons, and two flags with setters,
 * d(boolean) named autoSort and e(boolean) named filter.
 */
package com.jidesoft.grid;

import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.table.TableModel;

public interface dt extends TableModel {

	boolean d(int modelRow);

	boolean h(int modelRow);

	boolean i(int row);

	void a(int column, com.jidesoft.f.l filter);

	void b(int column, com.jidesoft.f.l filter);

	void j(int column);

	void l();

	com.jidesoft.f.l[] l(int row);

	List m();

	void d(boolean autoSort);

	boolean n();

	boolean o();

	void e(boolean filter);

	Object[] a(int column, Comparator comparator);

	Object[] b(int column, Comparator c);

	Icon s(int column);

	void a(cP key);

	void b(cP key);

	cP[] t();

	boolean u(int modelColumn);
}
