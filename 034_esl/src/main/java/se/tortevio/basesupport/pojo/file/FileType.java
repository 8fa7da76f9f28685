package se.tortevio.basesupport.pojo.file;

/** Kinds of files kept in the server's file store. */
public enum FileType {
    DmTemplate, Image
}
