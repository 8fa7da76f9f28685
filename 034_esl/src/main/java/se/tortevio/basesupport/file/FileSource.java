package se.tortevio.basesupport.file;

import java.util.List;

import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.basesupport.pojo.file.FileWrapper;

/** Where files of the file store are read from and written to. */
public interface FileSource {
    List<FileWrapper> getFileMetadataList(FileType type, String filesFilter);

    FileContentWrapper getFile(FileType type, String name);

    FileContentWrapper getFile(FileWrapper file);

    boolean storeFile(FileContentWrapper file);

    boolean validateFile(FileWrapper file);

    void deleteFile(FileWrapper file);
}
