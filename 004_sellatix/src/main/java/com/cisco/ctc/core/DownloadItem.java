/*
 * Download item that, besides the local directory and URI kept by BaseDownloadItem, classifies its
 * transfer type from the URI at construction. The copying constructor reclassifies from the source
 * item's URI.
 */
package com.cisco.ctc.core;

import com.cisco.ctc.core.download.JarTransferEnum;

import java.io.File;
import java.io.IOException;

public class DownloadItem extends BaseDownloadItem {

	private final JarTransferEnum.Type type;

	
	public DownloadItem(final File localDir, final String downloadUri) throws IOException {
		super(localDir, downloadUri);
		type = JarTransferEnum.getTypeByUri(downloadUri);
	}
	
	public DownloadItem(final IDownloadItem item) throws IOException {
		this(item.getDownloadDir(), item.getDownloadUri());
	}
	
	public JarTransferEnum.Type getType() {
		return type;
	}
}
