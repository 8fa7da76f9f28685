/*
 * File access backed by an ItemDataReader that keeps fetched content in an insertion-ordered map
 * keyed by FileWrapper. Before a cached entry is returned, it is revalidated with the reader using
 * its stored metadata. Listing and storing are passed straight through, and deletion also removes
 * the cache entry.
 */
package se.tortevio.esl.confclient.serverconn;

import com.google.inject.Inject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.tortevio.basesupport.file.FileSource;
import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.basesupport.pojo.file.FileWrapper;
import se.tortevio.esl.confclient.base.ItemDataReader;

public class ClientFileSourceImpl implements FileSource {

	private ItemDataReader itemDataReader;
	private Map<FileWrapper, FileContentWrapper> files = new LinkedHashMap<>( );

	@Inject
	public ClientFileSourceImpl(ItemDataReader itemDataReader) {
		this.itemDataReader = itemDataReader;
	}
	
	public List<FileWrapper> getFileMetadataList( FileType type, String filesFilter ) {
		return this.itemDataReader.getFiles(type, filesFilter );
	}
	
	public FileContentWrapper getFile(FileType type, String name) {
		// Builds a lookup key from the type and name, with null as the third argument.
		return getFile(new FileWrapper(type, name, null));
	}

	public FileContentWrapper getFile(FileWrapper file) {

		// Use the cached content only while the server still considers it valid
		if(files.containsKey(file)){
			FileContentWrapper fileContent=files.get(file);
			// The metadata sent for validation comes from the cached content, namely its content
			// type, last update and checksum.
			if(fileContent!=null && validateFile(new FileWrapper(file.getType(),file.getName(),fileContent.getContentType(),fileContent.getLastUpdate(),fileContent.getChecksum()))){
				return fileContent;
			}
			// A null or rejected entry is discarded and the file is fetched again.
			files.remove(file);
		}

		FileContentWrapper fileContent=itemDataReader.getFile(file);
		// Whatever the reader returns is cached, including null.
		files.put(file,fileContent );
		return fileContent;
	}
	
	/**
	 * Leaves the cache untouched.
	 */
	public boolean storeFile( FileContentWrapper file ) {
		return this.itemDataReader.storeFile(file );
	}


	public boolean validateFile( FileWrapper file ) {
		return this.itemDataReader.validateFile(file );
	}

	public void deleteFile( FileWrapper file ) {
		this.itemDataReader.deleteFile(file );
		files.remove( file );
	}



}
