/*
 * Copies downloaded files into an archive directory and reports which of them already have a
 * same-sized copy there. The constructor normalizes both directory paths to end in a backslash and
 * stores the file list. getArchivedFiles and getNonArchivedFiles check each stored path against
 * destinationPath plus its bare file name. getFailedArchiveFiles runs archiveFile, which in turn
 * uses copyFile, over a list the caller passes in. A copy counts as archived when both open
 * streams report the same available() byte count, so contents are never compared.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.archivedownload;

import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Archivierung.
 */
public class Archive
{
    /**
     * Once set through the setters, both directory strings end in a backslash, so they can be
     * joined directly with a bare file name.
     */
    private String                      sourcePath      =   "";
    private String                      destinationPath =   "";
    /**
     * Full paths of the files to check. Elements are cast to String when read, and any other type
     * lands in the catch blocks of the two status checks.
     */
    private Collection                  downloadedFiles =   new LinkedList();

    /**
     * The setters ignore a null path and addDownloadedFiles ignores a null collection, so null
     * arguments leave the defaults in place.
     */
    public Archive(
       String              srcPath
      ,String              dstPath
      ,Collection          downloadedFiles
    )
    {
        setSourcePath(srcPath);
        setDestinationPath(dstPath);
        addDownloadedFiles(downloadedFiles);
    }

    public void setSourcePath(String srcPath)
    {
        if(srcPath != null)
        {
            this.sourcePath =   srcPath;
            // Appends a backslash unless the path already ends in one: "dir" becomes "dir\", while
            // "dir\" stays unchanged.
            if(this.sourcePath.lastIndexOf('\\') != this.sourcePath.length() -1)
            {
                this.sourcePath += '\\';
            }
        }
    }

    public void setDestinationPath(String dstPath)
    {
        if(dstPath != null)
        {
            this.destinationPath    =   dstPath;
            // Same normalization as setSourcePath, so archiveFile can append a bare file name.
            if(this.destinationPath.lastIndexOf('\\') != this.destinationPath.length() -1)
            {
                this.destinationPath    +=  '\\';
            }
        }
    }

    /**
     * Returns each stored path whose copy in destinationPath opens and reports the same
     * available() count as the source. A file where either stream fails to open is left out.
     */
    public Collection getArchivedFiles()
    {
        LinkedList      retVal          =   new LinkedList();
        FileInputStream dstFileInputStream;
        FileInputStream srcFileInputStream;
        Iterator        it              =   this.downloadedFiles.iterator();
        String          fileName        =   "";
        int             lastBackslashIndex    =   -1;

        while(it.hasNext())
        {
            try
            {
                fileName                =   (String)it.next();
                // Only the part after the last backslash names the archive copy, so "a\b\x.xml" is
                // looked up as destinationPath + "x.xml". A name without a backslash is used
                // whole.
                lastBackslashIndex      =   fileName.lastIndexOf('\\');
                if(lastBackslashIndex != -1)
                {
                    dstFileInputStream  =   new FileInputStream(this.destinationPath
                                             + fileName.substring(lastBackslashIndex+1));
                }
                else
                {
                    dstFileInputStream  =   new FileInputStream(this.destinationPath
                                             + fileName);
                }

                srcFileInputStream      =   new FileInputStream(fileName);
                // available() on a freshly opened FileInputStream stands in for the file size, so
                // two files of equal length but different contents count as archived.
                if(srcFileInputStream.available() == dstFileInputStream.available())
                {
                    retVal.add(fileName);
                }
                srcFileInputStream.close();
                dstFileInputStream.close();
            } catch(Exception ex)
            {
                // files that cannot be read are not counted as archived
            }
        }
        return retVal;
    }

    /**
     * The complement of getArchivedFiles over the same list: a path is returned when the sizes
     * differ or when either file cannot be opened.
     */
    public Collection getNonArchivedFiles()
    {
        LinkedList      retVal          =   new LinkedList();
        FileInputStream dstFileInputStream;
        FileInputStream srcFileInputStream;
        Iterator        it              =   this.downloadedFiles.iterator();
        String          fileName        =   "";
        int             lastBackslashIndex    =   -1;

        while(it.hasNext())
        {
            try
            {
                fileName                =   (String)it.next();
                lastBackslashIndex      =   fileName.lastIndexOf('\\');
                if(lastBackslashIndex != -1)
                {
                    dstFileInputStream  =   new FileInputStream(this.destinationPath
                                             + fileName.substring(lastBackslashIndex+1));
                }
                else
                {
                    dstFileInputStream  =   new FileInputStream(this.destinationPath
                                             + fileName);
                }

                srcFileInputStream      =   new FileInputStream(fileName);
                if(srcFileInputStream.available() != dstFileInputStream.available())
                {
                    retVal.add(fileName);
                }
                srcFileInputStream.close();
                dstFileInputStream.close();
            } catch(Exception ex)
            {
                // A missing source or a missing archive copy counts as not archived, the opposite
                // of how getArchivedFiles treats it.
                retVal.add(fileName);
            }
        }        
        return retVal;
    }

    public void addDownloadedFiles(Collection downloadedFiles)
    {
        if(downloadedFiles != null)
        {
            this.downloadedFiles.addAll(downloadedFiles);
        }
    }

    /**
     * Works on the list passed in, not on the files given to the constructor, and returns every
     * path for which archiveFile reported false. A null list throws NullPointerException here.
     */
    public Collection getFailedArchiveFiles(Collection downloadedFiles)
    {
        LinkedList  retVal          =   new LinkedList();
        Iterator    it              =   downloadedFiles.iterator();
        String      fileName        =   "";

        while(it.hasNext())
        {
            fileName                =   (String)it.next();
            if(!this.archiveFile(fileName))
            {
                retVal.add(fileName);
            }
        }
        return retVal;
    }

    /**
     * Returns true when the copy succeeded or was skipped. Any exception, including one from a
     * null argument, is logged through GlobalData and turns the result into false.
     */
    public boolean archiveFile(String downloadedFile)
    {
        boolean retVal         =   false;
        int     lastBackslashIndex   =   -1;
        String  srcFilename    =   "";
        String  dstFilename    =   "";

        try
        {
            lastBackslashIndex  =   downloadedFile.lastIndexOf('\\');
            if(lastBackslashIndex != -1)
            {
                dstFilename =   this.destinationPath
                                            + downloadedFile.substring(lastBackslashIndex+1);
            }
            else
            {
                dstFilename =   this.destinationPath
                                            + downloadedFile;
            }

            srcFilename =   downloadedFile;
            // When the source already sits at its archive location, copying is skipped, because
            // opening the output stream would truncate the very file being read. The check
            // compares path strings only.
            if(!srcFilename.equals(dstFilename))
            {
                copyFile(srcFilename, dstFilename);
            }
            retVal      =   true;

        } catch(Exception ex)
        {
            GlobalData.getInstance().showInLogViewer(ex);
        }
        return retVal;
    }

    /**
     * Streams the source into the destination in 200-byte chunks, creating or overwriting the
     * destination. Any failure is logged and rethrown as an IOException that carries only the
     * original message.
     */
    public void copyFile(String srcfile, String dstfile) throws IOException
    {
        File            srcFile     =   new File(srcfile);
        File            dstFile     =   new File(dstfile);
        int             len         =   0;
        byte[]          buffer;
        FileInputStream in;
        FileOutputStream out;

        try
        {
            in                  =   new FileInputStream(srcFile);
            out                 =   new FileOutputStream(dstFile);
            buffer              =   new byte[200];
            // read returns -1 at end of file, which ends the loop; a return of 0 writes nothing.
            while(len != -1)
            {
                len=in.read(buffer);
                if(len >= 0)
                    out.write(buffer,0,len);
            }
            out.close();
            in.close();
        } catch(Exception e)
        {
            GlobalData.getInstance().showInLogViewer(e);
            throw new IOException(e.getMessage());
        }
    }

}
