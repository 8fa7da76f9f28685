package com.ralnoto.pa3.application.pa3datastore;

import org.h2.store.fs.FilePath;
import org.h2.store.fs.FilePathWrapper;

/**
 * H2 file system that keeps a log's data store in the file the application names,
 * {@code <folder>/<folder>.pa3}: the database {@code pa3file:<folder>/<folder>} has its H2 file
 * {@code <folder>.mv.db} stored as {@code <folder>.pa3}; every other file H2 uses keeps its name.
 */
public class AppPa3FilePath extends FilePathWrapper
{
    static final String SCHEME = "pa3file";

    private static final String H2_SUFFIX = ".mv.db";

    private static final String PA3_SUFFIX = ".pa3";

    static {
        FilePath.register(new AppPa3FilePath());
    }

    /**
     * @return the H2 URL of the data store file {@code aFileName}
     */
    static String url(String aFileName)
    {
        String name = new java.io.File(aFileName).getAbsolutePath();
        if (name.endsWith(PA3_SUFFIX)) {
            name = name.substring(0, name.length() - PA3_SUFFIX.length());
        }
        return "jdbc:h2:" + SCHEME + ":" + name;
    }

    @Override
    public String getScheme()
    {
        return SCHEME;
    }

    @Override
    public FilePathWrapper wrap(FilePath aBase)
    {
        if (aBase == null) {
            return null;
        }
        String name = aBase.toString();
        if (name.endsWith(PA3_SUFFIX)) {
            name = name.substring(0, name.length() - PA3_SUFFIX.length()) + H2_SUFFIX;
        }
        return getPath(SCHEME + ":" + name);
    }

    @Override
    protected FilePath unwrap(String aFileName)
    {
        String name = aFileName.substring(SCHEME.length() + 1);
        if (name.endsWith(H2_SUFFIX)) {
            name = name.substring(0, name.length() - H2_SUFFIX.length()) + PA3_SUFFIX;
        }
        return FilePath.get(name);
    }
}
