package se.tortevio.basesupport.file;

import java.util.List;

import com.google.inject.Inject;

import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.basesupport.pojo.file.FileWrapper;

/** File store access (templates, images) over a file source. */
public class EslFileService {
    private final FileSource source;

    @Inject
    public EslFileService(FileSource source) {
        this.source = source;
    }

    public boolean upload(FileContentWrapper file) {
        return source.storeFile(file);
    }

    /** Files of the type; the filter (may be null) is handed to the source. */
    public List<FileWrapper> getFiles(FileType type, String filter) {
        return source.getFileMetadataList(type, filter);
    }

    public FileContentWrapper getFile(FileType type, String name) {
        return source.getFile(type, name);
    }

    public void deleteFile(FileType type, String name) {
        source.deleteFile(new FileWrapper(type, name, null));
    }

    /** The image file of the name, or null when there is none. */
    public FileContentWrapper getImage(String name) {
        if (name == null) {
            return null;
        }
        FileContentWrapper file = source.getFile(FileType.Image, name);
        return file == null || file.getData() == null ? null : file;
    }
}
