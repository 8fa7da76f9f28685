/*
 * Reads project tasks from a file or URL into a ProjectTaskModel by parsing the buffered stream
 * from openProgressStream with an MsProjectFileFilter.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ProjectTaskModel;
import com.daltevex.filing.fileio.filter.MsProjectFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class MsProjectDataSource extends FileDataSource {

	public MsProjectDataSource(File file) {
		super(file);
	}

	public MsProjectDataSource(URL url) {
		super(url);
	}

	@Override
	public String getType() {
		return "MicrosoftProjectDataSource";
	}

	@Override
	public TableModel createTableModel(Component component) throws IOException {
		BufferedInputStream in = openProgressStream(component);

		ProjectTaskModel model = new ProjectTaskModel(in, new MsProjectFileFilter());
		// The stream is closed right after the constructor, so ProjectTaskModel must read
		// everything it needs there.
		in.close();

		return model;
	}

}
