/*
 * Reads project tasks in the interchange format from a file or URL into a ProjectTaskModel,
 * parsing the buffered stream from openProgressStream with an MsProjectXmlFileFilter.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ProjectTaskModel;
import com.daltevex.filing.fileio.filter.MsProjectXmlFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class MsProjectInterchangeSource extends FileDataSource {

	public MsProjectInterchangeSource(File file) {
		super(file);
	}

	public MsProjectInterchangeSource(URL url) {
		super(url);
	}

	@Override
	public String getType() {
		return "MicrosoftProjectDataInterchange";
	}

	@Override
	public TableModel createTableModel(Component component) throws IOException {
		BufferedInputStream in = openProgressStream(component);

		ProjectTaskModel model = new ProjectTaskModel(in, new MsProjectXmlFileFilter());
		// The stream is closed right after construction, so all parsing has to happen inside the
		// ProjectTaskModel constructor.
		in.close();

		return model;
	}

}
