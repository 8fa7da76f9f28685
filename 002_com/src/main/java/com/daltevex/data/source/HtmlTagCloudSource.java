/*
 * Builds a word-frequency table model from a file or URL by handing the buffered stream from
 * openProgressStream to WordFrequencyTableModel, together with an HtmlTagCloudFileFilter.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.WordFrequencyTableModel;
import com.daltevex.filing.fileio.filter.HtmlTagCloudFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class HtmlTagCloudSource extends FileDataSource {

	public HtmlTagCloudSource(File file) {
		super(file);
	}

	public HtmlTagCloudSource(URL url) {
		super(url);
	}

	@Override
	public String getType() {
		return "HTMLTagCloud";
	}

	@Override
	public TableModel createTableModel(Component component) throws IOException {
		BufferedInputStream in = openProgressStream(component);
		WordFrequencyTableModel tableModel = new WordFrequencyTableModel(in, new HtmlTagCloudFileFilter());

		// The stream is closed right after construction, so the model has to finish reading it
		// inside its constructor.
		in.close();

		return tableModel;
	}

}
