/*
 * Reads project tasks in the exchange format from a file or URL into a ProjectTaskModel, parsing
 * the buffered stream from openProgressStream with an MsProjectMpxFileFilter.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.ProjectTaskModel;
import com.daltevex.filing.fileio.filter.MsProjectMpxFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class MsProjectExchangeSource extends FileDataSource {

	public MsProjectExchangeSource(File file) {
		super(file);
	}

	public MsProjectExchangeSource(URL url) {
		super(url);
	}

	@Override
	public String getType() {
		return "MicrosoftProjectExchange";
	}

	@Override
	public TableModel createTableModel(Component component) throws IOException {
		BufferedInputStream in = openProgressStream(component);

		ProjectTaskModel model = new ProjectTaskModel(in, new MsProjectMpxFileFilter());
		// The stream is closed as soon as the model is built, so ProjectTaskModel must consume it
		// in its constructor.
		in.close();

		return model;
	}

}
