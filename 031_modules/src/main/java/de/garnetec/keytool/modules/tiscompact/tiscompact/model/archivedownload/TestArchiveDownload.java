/*
 * Runs Archive by hand on four fixed download paths. It builds an Archive from a source and a
 * destination directory, prints the archived and non-archived lists, then archives the list and
 * prints the paths that failed. The status lists print before the copy step, so they show the
 * state left by earlier runs.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.archivedownload;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Testklasse für Archivierungsfunktionalität.
 */
public class TestArchiveDownload
{
    Archive archive;

    public TestArchiveDownload()
    {
        LinkedList downloadFiles  =   new LinkedList();
        downloadFiles.add("C:\\Download\\stored_2.xml");
        downloadFiles.add("C:\\Download\\config.xml");
        downloadFiles.add("C:\\Download\\download_2.xml");
        downloadFiles.add("C:\\Download\\storedNotAvail.xml");
        archive         =   new Archive("C:\\Download", "C:\\Temp", downloadFiles);
        printArchivedFiles();
        printNonArchivedFiles();
        printArchiveReport(downloadFiles);
    }

    private void printArchiveReport(LinkedList downloadFiles)
    {
        System.out.println("*************** Archive files ************************************");
        System.out.println("Files to be archived:");
        Iterator it      =   downloadFiles.iterator();
        while(it.hasNext())
        {
            System.out.println("\t\t\t" + (String)it.next());
        }
        // This call performs the copies, one archiveFile per path. Paths that fail to copy, such
        // as a missing source like the last entry if it does not exist, are returned and printed.
        Collection nonArchived  =   archive.getFailedArchiveFiles(downloadFiles);
        it               =   nonArchived.iterator();
        System.out.println("Non archived files: ");
        while(it.hasNext())
        {
            System.out.println("\t\t\t" + (String)it.next());
        }
        System.out.println("*************** Archive finished ************************************");
    }

    private void printNonArchivedFiles()
    {
        System.out.println("*************** Non archived files ************************************");
        // Shows paths whose archive copy is missing, unreadable or of a different size.
        Iterator it      =   archive.getNonArchivedFiles().iterator();
        while(it.hasNext())
        {
            System.out.println("\t\t\t" + (String)it.next());
        }
        System.out.println("*************** Non archived files finished ************************************");
    }

    private void printArchivedFiles()
    {
        System.out.println("*************** Archived files ************************************");
        // Shows paths whose archive copy already has the same size as the source.
        Iterator it      =   archive.getArchivedFiles().iterator();
        while(it.hasNext())
        {
            System.out.println("\t\t\t" + (String)it.next());
        }
        System.out.println("*************** Archived files finished ************************************");
    }

    /**
     * All work happens in the constructor, so creating the instance runs the whole sequence.
     */
    public static void main(String[] args)
    {
        new TestArchiveDownload();
    }
}
