/*
 * Loads one table or view from a database file over ODBC and turns its rows into a table model.
 * createTableModel collects the file's table and view names and picks one: none, the only one, or
 * the one chosen in a SelectTableDialog. It then reads every row of that table and closes the
 * connection. Any exception is passed to ErrorReporter and the method returns null.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.error.ErrorReporter;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class AccessSource extends FileDataSource {

	public AccessSource(File file) {
		super(file);
	}

	public AccessSource(URL url) {
		super(url);
	}

	@Override
	public String getType() {
		return "MicrosoftAccessDataSource";
	}

	@Override
	public TableModel createTableModel(Component component) {
		try {
			// Read Access file with ODBC bridge
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");

			String dbURL = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb, *.accdb)};DBQ=";
			dbURL += file.getPath();
			Connection con = DriverManager.getConnection(dbURL);

			// Determine table names
			List<String> list = new ArrayList<String>();

			DatabaseMetaData metaData = con.getMetaData();
			ResultSet tables = metaData.getTables(null, null, null,
					new String[]{"TABLE", "VIEW"});
			while (tables.next()) {
				list.add(tables.getString("TABLE_NAME"));
			}

			String sheetName = null;
			// With no names, sheetName stays null and null is returned; with two or more, a 300 by
			// 400 dialog placed next to component decides, and its getSelection may also be null.
			switch (list.size()) {
				case 0:
					sheetName = null;
					break;
				case 1:
					sheetName = list.get(0);
					break;
				default:
					SelectTableDialog selectTableDialog = new SelectTableDialog(list);
					selectTableDialog.setSize(300, 400);
					selectTableDialog.setLocationRelativeTo(component);
					selectTableDialog.setVisible(true);
					sheetName = selectTableDialog.getSelection();
					break;
			}

			SimpleTableModel s = null;
			if (sheetName != null) {
				Statement st = con.createStatement();
				// The name is wrapped in backquotes so that it is read as a single identifier,
				// even when it holds spaces.
				ResultSet rs = st.executeQuery("SELECT * FROM `" + sheetName + "`");
				// The statement is closed only after SimpleTableModel is built, because closing a
				// JDBC statement also closes rs.
				s = new SimpleTableModel(null, rs);
				st.close();
			}

			con.close();
			return s;
		} catch (Exception e) {
			ErrorReporter.getInstance().report(component, e);
			return null;
		}
	}

}
